/*
 * Logs the touch, hides the current panel, then shows the video inspector with 270 and 420,
 * rebuilding it from the editor's current video item.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

class VideoTabClickListener implements View.OnClickListener {
    final InspectorController inspector;

    VideoTabClickListener(InspectorController inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {

        Log.d("Video Inspector", "Touched Video");

        inspector.hideInspector();

        inspector.showVideoInspector(
                270,
                420);
    }
}
