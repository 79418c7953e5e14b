/*
 * Dialog button handler that finishes the text entry activity, whichever button index arrives in
 * which.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final TextEntryActivity activity;

    FinishDialogListener(TextEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close this activity
        activity.finish();
    }
}
