/*
 * Routes a click on the editor's back control to onBackPressed, so it runs the same handling as
 * the system back key.
 */
package net.fenvizo.bookcreator;

import android.view.View;

// Listener that triggers the back navigation
class EditorBackClickListener implements View.OnClickListener {
    final EditorActivity activity;

    EditorBackClickListener(EditorActivity editorActivity) {
        activity = editorActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
