package net.fenvizo.bookcreator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.analytics.Tracker;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookImport;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.ShareUtils;
import net.fenvizo.bookcreatorfree.R;

/**
 * The shelf: a grid of book cards and the actions on the selected book.
 */
public class MyBooksBaseActivity extends Activity {

	BookShelf bookManager;
	String selectedBookId;
	Tracker analyticsTracker;
	RecyclerView recyclerView;
	private MyBooksAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_books);
		bookManager = BookShelf.getInstance(this);
		analyticsTracker = ApplicationBookCreator.getInstance().getTracker();

		recyclerView = (RecyclerView) findViewById(R.id.my_books_grid);
		recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.my_books_grid_num_columns)));
		adapter = new MyBooksAdapter(this, bookManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerSelectionCallback(this));

		findViewById(R.id.new_book_button).setOnClickListener(new ShowOptionsClickListener(this));
		findViewById(R.id.newsletter_button).setOnClickListener(new EmailSignupClickListener(this));
	}

	/** The shelf keeps its own list, so the cards are only bound again. */
	void refreshBookList() {
		adapter.notifyDataSetChanged();
	}

	private Book selectedBook() {
		return bookManager.findBook(selectedBookId);
	}

	void renameBook() {
		Book book = selectedBook();
		View view = getLayoutInflater().inflate(R.layout.dialog_rename_book, null);
		EditText titleEdit = (EditText) view.findViewById(R.id.rename_title);
		EditText authorEdit = (EditText) view.findViewById(R.id.rename_author);
		titleEdit.setText(book.getTitle());
		authorEdit.setText(book.getAuthor());
		new AlertDialog.Builder(this).setTitle(R.string.rename_book).setView(view)
				.setPositiveButton(android.R.string.ok, new RenameDialogListener(this, titleEdit, authorEdit))
				.setNegativeButton(android.R.string.cancel, new NoOpActivityDialogListener(this)).show();
	}

	void openReader() {
		Intent intent = new Intent(this, ReadingActivity.class);
		intent.putExtra(ReadingActivity.EXTRA_BOOK_ID, selectedBookId);
		startActivity(intent);
	}

	void shareBook() {
		ShareUtils.shareBook(this, selectedBook());
	}

	void uploadBook() {
		ShareUtils.shareBookWithMultimediaCheck(this, selectedBook());
	}

	void confirmDeleteBook() {
		new AlertDialog.Builder(this).setTitle(R.string.delete_book_title).setMessage(R.string.delete_book_message)
				.setPositiveButton(R.string.menu_delete, new DeleteBookDialogListener(this))
				.setNegativeButton(android.R.string.cancel, new NoOpBaseDialogListener(this)).show();
	}

	void duplicateBook() {
		bookManager.duplicateBook(selectedBook());
		refreshBookList();
	}

	/** The import task then removes the placeholder book and reports the cancellation. */
	void cancelImport() {
		BookImport importTask = selectedBook().getImportTask();
		if (importTask != null) {
			importTask.cancel();
		}
	}

	void chooseAspectRatio() {
		startActivity(new Intent(this, BookAspectActivity.class));
	}

	/** A new book of the given shape with three pages, opened in the editor. */
	void openBook(PageOrientation orientation) {
		Book book = bookManager.createBook(orientation);
		book.addPage();
		book.addPage();
		book.addPage();
		Intent intent = new Intent(this, EditorActivity.class);
		intent.putExtra("net.fenvizo.bookcreator.bookid", book.getId());
		startActivity(intent);
	}
}
