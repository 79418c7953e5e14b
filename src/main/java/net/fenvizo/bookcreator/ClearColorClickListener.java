/*
 * On click, asks the activity to apply color value 0; no inspector state changes.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ClearColorClickListener implements View.OnClickListener {
	final TextInspector inspector;
	ClearColorClickListener(TextInspector inspector) {
		this.inspector = inspector;
	}
	
	@Override
	public void onClick(View arg0) {
		inspector.activity.applyColor(0);
	}
}
