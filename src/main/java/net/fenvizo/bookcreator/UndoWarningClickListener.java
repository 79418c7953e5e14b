/*
 * Dialog button handler that makes the editor fragment undo through performUndoIgnoreWarning,
 * which skips the warning check.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class UndoWarningClickListener implements DialogInterface.OnClickListener {

    final EditorActivity activity;

    UndoWarningClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.editorFragment.performUndoIgnoreWarning();
    }
}
