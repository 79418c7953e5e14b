/*
 * On click, empties the inspector container, shows the page panel, then sets the activity's
 * selected item type to ColorTarget.PAGEBACKGROUND.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class PageBackgroundClickListener implements View.OnClickListener {
	final TextInspector inspector;
	PageBackgroundClickListener(TextInspector inspector) {
		this.inspector = inspector;
	}
	
	@Override
	public void onClick(View arg0) {
		inspector.activity.clearInspectorContainer();
		inspector.showPagePanel();
		//Set Active Item Type
		inspector.activity.setSelectedItemType(ColorTarget.PAGEBACKGROUND);
	}
}
