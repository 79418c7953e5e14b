/*
 * Deletes the activity's currently selected book when a dialog button is pressed, then refreshes
 * the book list; which button fired is not checked.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class DeleteBookDialogListener implements android.content.DialogInterface.OnClickListener {

	private final MyBooksBaseActivity activity;

	DeleteBookDialogListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		activity.bookManager.deleteBook(activity.bookManager.findBook(activity.selectedBookId));
		activity.refreshBookList();
	}
}
