/*
 * On click, asks the video inspector's editor fragment to move the item to the back; the panel
 * stays open.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class VideoMoveBackClickListener implements View.OnClickListener {
    final InspectorController inspector;

    VideoMoveBackClickListener(InspectorController inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View arg0) {
        inspector.editorFragment.moveItemToBack();
    }
}
