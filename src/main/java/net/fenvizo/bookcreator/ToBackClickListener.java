/*
 * Moves the editor fragment's current item to the back and leaves the inspector visible.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ToBackClickListener implements View.OnClickListener {
	private final ImageInspector owner;

	ToBackClickListener(final ImageInspector owner) {
		this.owner = owner;
	}
	
	public void onClick(final View v) {
		owner.editorFragment.moveItemToBack();
	}
}
