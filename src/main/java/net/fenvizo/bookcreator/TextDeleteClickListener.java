/*
 * On click, asks the fragment to delete its item first, and only then empties the inspector
 * container.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class TextDeleteClickListener implements View.OnClickListener {
    final TextInspector inspector;

    TextDeleteClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.fragment.deleteItem();
        inspector.activity.clearInspectorContainer();
    }
}
