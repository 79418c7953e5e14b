/*
 * Calls the editor's openGalleryPicker and then dismisses the dialog held by the setup object that
 * created this listener.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PhotoButtonSetup parent;

    PhotoClickListener(PhotoButtonSetup photoButtonSetup) {
        parent = photoButtonSetup;
    }

    @Override
    public void onClick(View v) {
        // Open the photo picker
        Log.d("Editor Activity", "Photo Button");
        parent.activity.openGalleryPicker();
        parent.dialog.dismiss();
    }
}
