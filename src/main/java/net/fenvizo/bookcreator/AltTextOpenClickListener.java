/*
 * Opens the image inspector's alt-text dialog whenever the attached view is tapped; which view was
 * tapped is ignored.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class AltTextOpenClickListener implements View.OnClickListener {
    final ImageInspector inspector;

    AltTextOpenClickListener(ImageInspector inspector) {
        this.inspector = inspector;
    }

    public void onClick(android.view.View view) {
        inspector.showAltTextDialog();

    }
}
