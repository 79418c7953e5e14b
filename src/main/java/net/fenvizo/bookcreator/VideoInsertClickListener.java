/*
 * Opens the add-video dialog and collapses the floating menu. On systems below Android 4.1 it only
 * shows a message saying an upgrade is needed.
 */
package net.fenvizo.bookcreator;

import android.os.Build;
import android.view.View;

import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreatorfree.R;

class VideoInsertClickListener implements View.OnClickListener {

    final EditorActivity activity;

    VideoInsertClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // On those older systems the floating menu stays open, since only the else branch
        // collapses it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            DialogUtils.showMessageDialog(this.activity.context, R.string.dialog_video_needs_upgrade_title, R.string.dialog_video_needs_upgrade_message);
        } else {
            this.activity.showAddVideoDialog();
            this.activity.collapseFloatingMenu();
        }
    }
}
