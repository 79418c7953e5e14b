/*
 * Switches to the page panel: hides the open panel so they do not stack, shows the page inspector
 * with 270 and 350, and targets the page background colour.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class VideoPageTabClickListener implements View.OnClickListener {
    final InspectorController inspector;

    VideoPageTabClickListener(InspectorController inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.hideInspector();

        inspector.showPageInspector(
                270,
                350);

        ((EditorActivity)inspector.activity).setSelectedItemType(ColorTarget.PAGEBACKGROUND);
    }
}
