/*
 * InspectorVisibilityListener installs this on the inspector container while the floating menu is
 * expanded. Any touch collapses the menu, and returning false leaves the touch unconsumed.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class InspectorTouchListener implements View.OnTouchListener {

    final InspectorVisibilityListener inspector;

    InspectorTouchListener(InspectorVisibilityListener inspector) {
        this.inspector = inspector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        inspector.activity.collapseFloatingMenu();
        return false;
    }
}
