package net.fenvizo.bookcreator;

import android.view.View;

/**
 * Sends the fragment's current item to the back when the button is clicked.
 */
class ToBackClickListener2 implements View.OnClickListener {
    final TextInspector inspector;

    ToBackClickListener2(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.fragment.moveItemToBack();
    }
}
