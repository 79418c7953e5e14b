package net.fenvizo.bookcreator;

import android.content.DialogInterface;

/**
 * Dialog click listener whose handler does nothing; the button triggers no action here.
 */
class NoOpDialogListener2 implements android.content.DialogInterface.OnClickListener {

	private final MyBooksBaseActivity activity;

	NoOpDialogListener2(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		// do nothing
	}
}
