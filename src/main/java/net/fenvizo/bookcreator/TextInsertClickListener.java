/*
 * Calls the activity's updateMarkup with an empty value and an empty font size, then collapses the
 * floating action menu.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class TextInsertClickListener implements android.view.View.OnClickListener {
    final EditorActivity activity;

    TextInsertClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.updateMarkup("", "");
        activity.collapseFloatingMenu();
    }
}
