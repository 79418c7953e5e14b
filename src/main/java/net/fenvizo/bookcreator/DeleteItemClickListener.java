/*
 * Deletes the editor fragment's current item, then hides the image inspector that owns this
 * listener.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class DeleteItemClickListener implements View.OnClickListener {

	private final ImageInspector owner;

	DeleteItemClickListener(final ImageInspector owner) {
		this.owner = owner;
	}

	public void onClick(final View v) {
		owner.editorFragment.deleteItem();
		owner.hideInspector();
	}
}
