/*
 * Click handler that makes the text background the colour target, closes whatever the inspector
 * container shows, then opens the inspector's colour picker.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class SetTextBackgroundClickListener implements View.OnClickListener {
    final TextInspector inspector;

    SetTextBackgroundClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        // Set before the picker opens, so the target is in place when it appears.
        inspector.activity.setSelectedItemType(ColorTarget.TEXTBACKGROUND);
        inspector.activity.clearInspectorContainer();

        // Show a color picker
        inspector.showColourPicker();
    }
}
