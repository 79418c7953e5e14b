/*
 * On each click, deletes the item through the video inspector's editor fragment, then hides the
 * inspector panel.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class VideoDeleteClickListener implements View.OnClickListener {
    final InspectorController inspector;

    VideoDeleteClickListener(InspectorController inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.editorFragment.deleteItem();
        inspector.hideInspector();
    }
}
