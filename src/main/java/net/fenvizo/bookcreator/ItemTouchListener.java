package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

// Hides the inspector on touch and consumes the touch event
class ItemTouchListener implements View.OnTouchListener {

	private final ImageInspector owner;

	ItemTouchListener(final ImageInspector owner) {
		this.owner = owner;
	}
	
	public boolean onTouch(final View view, final MotionEvent event) {
		owner.hideInspector();
		// Returning true consumes the touch, so no later listener receives it.
		return true;
	}
}
