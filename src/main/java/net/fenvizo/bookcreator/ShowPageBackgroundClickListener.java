/*
 * Click handler that clears the open inspector panel, shows the page panel, then selects the page
 * background as the colour target.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class ShowPageBackgroundClickListener implements View.OnClickListener {
    final TextInspector inspector;

    ShowPageBackgroundClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.activity.clearInspectorContainer();
        inspector.showPagePanel();
        // Set only after showPagePanel returns.
        inspector.activity.setSelectedItemType(ColorTarget.PAGEBACKGROUND);
    }
}
