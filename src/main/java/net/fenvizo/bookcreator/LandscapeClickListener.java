/*
 * Closes the orientation dialog and opens the book in landscape, reading both the dialog and the
 * activity from its runnable.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.PageOrientation;

class LandscapeClickListener implements View.OnClickListener {

	private final LandscapeOrientationRunnable runner;

	LandscapeClickListener(final LandscapeOrientationRunnable runner) {
		this.runner = runner;
	}

	public void onClick(final View v) {
		runner.dialog.dismiss();
		runner.activity.openBook(PageOrientation.LANDSCAPE);
	}
}
