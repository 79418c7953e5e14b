/*
 * Dialog button handler whose click does nothing, so the AlertDialog's own dismissal is the
 * button's only effect.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final EditorActivity activity;

    EmptyDialogClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Intentionally empty
    }
}
