/*
 * Unlike a tap on a grid cell, it closes with the activity's stored pageNum rather than a grid
 * position.
 */
package net.fenvizo.bookcreator;

import android.view.View;

/////////////////////////////////////////////////////////////////////////////////////
// Click Listener that saves the pages and returns to the current page
/////////////////////////////////////////////////////////////////////////////////////

class ContentsActionClickListener implements View.OnClickListener {
    final BookContentsActivity activity;
    
    ContentsActionClickListener(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public void onClick(View v) {
        // Saving runs first, so the pages are written before finishWithPage ends the screen.
        activity.savePages();
        activity.finishWithPage(activity.pageNum);
    }
}
