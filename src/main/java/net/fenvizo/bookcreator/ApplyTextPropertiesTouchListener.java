/*
 * Clears the activity's inspector container, hands the inspector's text properties to the activity
 * and applies them. Returning true consumes every touch event, not only taps.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class ApplyTextPropertiesTouchListener implements View.OnTouchListener {
    final TextInspector inspector;

    ApplyTextPropertiesTouchListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inspector.activity.clearInspectorContainer();
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
        return true;
    }
}
