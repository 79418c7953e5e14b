/*
 * Dialog button handler with an empty onClick, so pressing its button only lets the dialog close.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final BookContentsActivity activity;
    
    NoOpDialogListener(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
