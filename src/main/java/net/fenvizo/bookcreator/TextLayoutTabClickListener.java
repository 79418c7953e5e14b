/*
 * On click of the layout tab, empties the inspector container and then asks the inspector to show
 * its layout panel.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class TextLayoutTabClickListener implements View.OnClickListener {
    final TextInspector inspector;
    
    TextLayoutTabClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }
    

	@Override
    public void onClick(View arg0) {
		inspector.activity.clearInspectorContainer();
		inspector.showLayoutPanel();
    }
}
