/*
 * On click, asks the inspector's fragment to move the item to the back, leaving the inspector
 * container as it is.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class TextToBackClickListener implements View.OnClickListener {
    final TextInspector inspector;

    TextToBackClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.fragment.moveItemToBack();
    }
}
