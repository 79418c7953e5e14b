/*
 * Touch handler that closes the text inspector by clearing the activity's inspector container on
 * any touch.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class TextInspectorTouchListener implements View.OnTouchListener {
    final TextInspector inspector;

    TextInspectorTouchListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        inspector.activity.clearInspectorContainer();

        // Consumes each event, including the first ACTION_DOWN.
        return true;
    }
}
