/*
 * Deletes a page when the confirm dialog is clicked. The button index is ignored, and the grid
 * item removed is the activity's pendingPosition as it stands at click time.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class ConfirmDeletePageListener implements DialogInterface.OnClickListener {
    final BookContentsActivity activity;
    
    ConfirmDeletePageListener(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.gridAdapter.removeItemAt(activity.pendingPosition);
    }
}
