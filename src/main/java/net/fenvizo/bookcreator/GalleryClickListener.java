/*
 * On click, starts the editor's pickVideo and then dismisses the dialog, both reached through the
 * setup object.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {
    final GalleryButtonSetup parent;

    GalleryClickListener(GalleryButtonSetup galleryButtonSetup) {
        parent = galleryButtonSetup;
    }

    @Override
    public void onClick(View view) {
        parent.activity.pickVideo();
        parent.dialog.dismiss();
    }
}
