/*
 * Dialog button handler with an empty body: unlike the finishing handler, it leaves the text entry
 * activity running.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final TextEntryActivity activity;

    CancelDialogListener(TextEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing. Cancel was pressed.
    }
}
