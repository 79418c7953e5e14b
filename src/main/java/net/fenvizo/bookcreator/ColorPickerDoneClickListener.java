/*
 * On click, empties the inspector container first and then asks the inspector to show its font
 * panel.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ColorPickerDoneClickListener implements View.OnClickListener {
    final TextInspector inspector;
    
    ColorPickerDoneClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }
    

	@Override
    public void onClick(View arg0) {
		inspector.activity.clearInspectorContainer();
		inspector.showFontPanel();
    }
}
