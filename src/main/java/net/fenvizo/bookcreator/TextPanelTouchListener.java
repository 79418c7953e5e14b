/*
 * Touch handler for a text inspector panel that does the same as the inspector's touch handler,
 * clearing the container on every touch event.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class TextPanelTouchListener implements View.OnTouchListener {
    final TextInspector inspector;

    TextPanelTouchListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dismiss the panel when touched
        inspector.activity.clearInspectorContainer();

        // Consume the event
        return true;
    }
}
