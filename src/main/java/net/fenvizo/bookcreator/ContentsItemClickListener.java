/*
 * Handles a tap on a contents grid cell. It logs the grid's items, saves the pages and closes with
 * the tapped position.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.askerov.dynamicgrid.ItemListAdapter;

class ContentsItemClickListener implements AdapterView.OnItemClickListener {
    final BookContentsActivity activity;
    
    ContentsItemClickListener(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // grab the adapter
        ItemListAdapter gridAdapter = (ItemListAdapter) activity.gridView.getAdapter();
        // Uses the adapter from the grid view itself, and only to log its current item order.
        Log.d(BookContentsActivity.logTag, "Contents at end = " + gridAdapter.getItems());
        
        // Saves before finishing, so the pages are written before the tapped grid position is
        // handed to finishWithPage.
        activity.savePages();
        activity.finishWithPage(position);
    }
}
