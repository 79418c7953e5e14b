/*
 * Empty dialog click handler: whichever button is pressed, onClick returns without touching the
 * activity or the dialog.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class NoOpBaseDialogListener implements android.content.DialogInterface.OnClickListener {

	private final MyBooksBaseActivity activity;

	NoOpBaseDialogListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		// do nothing
	}
}
