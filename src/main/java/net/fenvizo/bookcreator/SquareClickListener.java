/*
 * Closes the orientation dialog and opens the book as a square, reading both the dialog and the
 * activity from its runnable.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.PageOrientation;

class SquareClickListener implements View.OnClickListener {

	private final SquareOrientationRunnable runner;

	SquareClickListener(final SquareOrientationRunnable runner) {
		this.runner = runner;
	}

	public void onClick(final View v) {
		runner.dialog.dismiss();
		runner.activity.openBook(PageOrientation.SQUARE);
	}
}
