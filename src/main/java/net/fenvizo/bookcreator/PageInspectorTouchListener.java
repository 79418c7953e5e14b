/*
 * Touch handler on the page inspector panel: any touch, including the first ACTION_DOWN, clears
 * the editor's inspector container.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class PageInspectorTouchListener implements View.OnTouchListener {
    final PageInspector inspector;

    PageInspectorTouchListener(PageInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        inspector.editor.clearInspectorContainer();

        // Returning true consumes every event.
        return true;
    }
}
