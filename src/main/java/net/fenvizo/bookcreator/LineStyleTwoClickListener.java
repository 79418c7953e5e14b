/*
 * Sets the editor's pen width to 4 on click; the inspector's activity must be an EditorActivity,
 * or the cast fails.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class LineStyleTwoClickListener implements View.OnClickListener {
	private final LineInspector inspector;

	LineStyleTwoClickListener(final LineInspector inspector) {
		this.inspector = inspector;
	}

	public void onClick(final View v) {
		((EditorActivity) inspector.activity).setPenWidth(4);
	}
}
