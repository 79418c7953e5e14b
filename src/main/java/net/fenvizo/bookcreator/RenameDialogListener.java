/*
 * Applies the two dialog fields to the selected book: the first becomes its title and the second
 * its author. The book is then saved and the list refreshed, so the list is rebuilt after the new
 * values are stored.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;
import android.widget.EditText;

import net.fenvizo.bookcreator.model.Book;

class RenameDialogListener implements DialogInterface.OnClickListener {

	private final MyBooksBaseActivity activity;
	private final EditText nameText;
	private final EditText descText;

	RenameDialogListener(final MyBooksBaseActivity activity, final EditText nameText, final EditText descText) {
		this.activity = activity;
		this.nameText = nameText;
		this.descText = descText;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		final Book book = activity.bookManager.findBook(activity.selectedBookId);
		book.setTitle(nameText.getText().toString());
		book.setAuthor(descText.getText().toString());
		book.save();
		activity.refreshBookList();
	}
}
