/*
 * Moves the editor fragment's current item to the front, leaving the inspector open.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ToFrontClickListener implements View.OnClickListener {

	private final ImageInspector owner;

	ToFrontClickListener(final ImageInspector owner) {
		this.owner = owner;
	}

	public void onClick(final View v) {
		owner.editorFragment.moveItemToFront();
	}
}
