/*
 * Bundles the activity, dialog and button; running it attaches a landscape click listener to the
 * button, and that listener reads the other two fields.
 */
package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.widget.ImageButton;

class LandscapeOrientationRunnable implements Runnable {

	final MyBooksBaseActivity activity;
	final AlertDialog dialog;
	final ImageButton button;

	LandscapeOrientationRunnable(final MyBooksBaseActivity activity, final ImageButton button, final AlertDialog dialog) {
		this.activity = activity;
		this.button = button;
		this.dialog = dialog;
	}

	public void run() {
		button.setOnClickListener(new LandscapeClickListener(this));
	}
}
