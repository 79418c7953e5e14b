/*
 * Any touch on the attached view empties the inspector container and is consumed, because onTouch
 * returns true.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final TextInspector inspector;
	ConsumeTouchListener(TextInspector inspector) {
		this.inspector = inspector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			inspector.activity.clearInspectorContainer();
			return true;
	}
}
