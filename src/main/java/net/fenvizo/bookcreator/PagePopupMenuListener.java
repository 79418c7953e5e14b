/*
 * Handles the page popup menu on the contents screen. Each of the three known items calls its
 * action on the activity, then sends a UX analytics event labelled with that action. The return
 * value tells the menu whether the item was handled.
 */
package net.fenvizo.bookcreator;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.gms.analytics.HitBuilders;

import net.fenvizo.bookcreatorfree.R;

class PagePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final BookContentsActivity activity;
    
    PagePopupMenuListener(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean flag = true;
        switch (menuItem.getItemId()) {
            case R.id.add_page:
                // Insert and duplicate act on pendingPosition directly, so it must already hold
                // the page the menu was opened for.
                activity.insertNewPage(activity.pendingPosition);
                
                // Send an analytics event
                activity.tracker.send(
                          new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("Insert Page").build()
                          );
                                
                break;
            	
            case R.id.delete:
                // Delete only calls showDeleteDialog, so its event is sent before the user
                // confirms or cancels.
                activity.showDeleteDialog();
                
                // Send an analytics event
                activity.tracker.send(
                          new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("Delete Page").build()
                          );        
                break;
                        		
            case R.id.duplicate:
                activity.duplicatePage(activity.pendingPosition);

                // Send an analytics event
                activity.tracker.send(
                          new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("Duplicate Page").build()
                          );
                break;

            default:
            	// Unknown items return false, which leaves them unhandled for the menu.
            	flag = false;
            	break;

        }
        return flag;
    }
}
