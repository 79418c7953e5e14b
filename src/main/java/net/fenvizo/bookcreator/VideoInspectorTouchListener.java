/*
 * Closes the video inspector on any touch that reaches this view, returning true so the view's own
 * handling is skipped.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class VideoInspectorTouchListener implements View.OnTouchListener {
    final InspectorController inspector;

    VideoInspectorTouchListener(InspectorController inspector) {
        this.inspector = inspector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        inspector.hideInspector();
        return true;
    }
}
