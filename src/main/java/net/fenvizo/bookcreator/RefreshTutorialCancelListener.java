/*
 * Click handler that does nothing, so choosing it leaves the books and the book list unchanged.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class RefreshTutorialCancelListener implements android.content.DialogInterface.OnClickListener {

	private final MyBooksBaseActivity activity;

	RefreshTutorialCancelListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		// do nothing
	}
}
