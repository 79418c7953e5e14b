/*
 * Click handler that swaps the open inspector panel for the layout panel by clearing the container
 * before showing it.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class TextInspectorActionListener implements View.OnClickListener {
    final TextInspector inspector;

    TextInspectorActionListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        // Hide the open panel
        inspector.activity.clearInspectorContainer();

        inspector.showLayoutPanel();
    }
}
