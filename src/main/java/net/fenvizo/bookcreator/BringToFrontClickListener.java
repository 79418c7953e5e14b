/*
 * Click handler that asks the inspector's fragment to move its item to the front.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class BringToFrontClickListener implements View.OnClickListener {
    final TextInspector inspector;

    BringToFrontClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.fragment.moveItemToFront();
    }
}
