/*
 * Click handler that makes the text the colour target, clears the inspector container, then opens
 * the inspector's colour picker.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class SetTextColorClickListener implements View.OnClickListener {
    final TextInspector inspector;

    SetTextColorClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        // Chosen before the picker is shown, so it is already set when the picker opens.
        inspector.activity.setSelectedItemType(ColorTarget.TEXT);
        inspector.activity.clearInspectorContainer();

        // Show a color picker
        inspector.showColourPicker();
    }
}
