/*
 * Closes the image inspector on any touch, including the first down event, and returns true so the
 * touch is consumed.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class InspectorCloseTouchListener implements View.OnTouchListener {

    final ImageInspector inspector;

    InspectorCloseTouchListener(ImageInspector inspector) {
        this.inspector = inspector;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {

        inspector.hideInspector();
        return true;
    }
}
