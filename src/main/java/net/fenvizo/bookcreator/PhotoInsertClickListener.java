/*
 * Opens the add-image dialog on the activity and then collapses the floating action menu.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class PhotoInsertClickListener implements View.OnClickListener {

    final EditorActivity activity;

    PhotoInsertClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.showAddImageDialog();
        activity.collapseFloatingMenu();

    }
}
