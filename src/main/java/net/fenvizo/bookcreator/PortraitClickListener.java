/*
 * Closes the orientation dialog and opens the book in portrait, reading both the dialog and the
 * activity from its runnable.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.PageOrientation;

class PortraitClickListener implements View.OnClickListener {

	private final PortraitOrientationRunnable runner;

	PortraitClickListener(final PortraitOrientationRunnable runner) {
		this.runner = runner;
	}

	public void onClick(final View v) {
		runner.dialog.dismiss();
		runner.activity.openBook(PageOrientation.PORTRAIT);
	}
}
