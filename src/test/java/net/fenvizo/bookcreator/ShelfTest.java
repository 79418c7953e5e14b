/*
 * Checks the book shelf activity: the first-start tutorial card, opening, reading, renaming,
 * sharing, duplicating and deleting books, ePub import and its cancelling, creating a book,
 * refreshing the tutorial, and the newsletter and upgrade actions. Each test starts from
 * TestShelf.fresh() and launches the shelf with launch, which idles the main looper so that posted
 * work has run. card measures and lays out the grid before it asks for a view holder, since a
 * RecyclerView binds none before layout. menu opens a card's popup and calls the item listener
 * directly.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.TestPurchases;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenvizo.bookcreator.epub.EpubWriter;
import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.BillingUtils;
import net.fenvizo.bookcreatorfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * The id the tutorial book carries on first start; tests compare editor and reader intents and
	 * later shelf lookups against it.
	 */
	private static final String TUTORIAL_ID = "00000000-0000-0000-0000-000000000000";

	private BookShelf shelf;

	@Before
	public void setUp() throws Exception {
		shelf = TestShelf.fresh();
	}

	/**
	 * anOwnedUpgradeMakesTheUserUpgraded records an owned item in TestPurchases; clearing after
	 * each test keeps that from reaching the others.
	 */
	@After
	public void tearDown() {
		TestPurchases.clear();
	}

	static MyBooksActivity launch(Intent intent) {
		MyBooksActivity activity = Robolectric.buildActivity(MyBooksActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static MyBooksActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The card of the book at the shelf position. */
	static View card(MyBooksActivity activity, int position) {
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.my_books_grid);
		// A fixed 480 x 800 layout gives the grid room for its first cards, so
		// findViewHolderForAdapterPosition finds the asked position.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static void menu(MyBooksActivity activity, int position, int itemId) {
		card(activity, position).findViewById(R.id.book_action_icon).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's item listener with the item itself instead of clicking a rendered menu
		// row.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void firstStartShowsTheTutorialCard() {
		MyBooksActivity activity = launch();
		assertEquals(1, shelf.getBookCount());
		View card = card(activity, 0);
		assertEquals("Book Creator Tutorial", text(card, R.id.book_title));
		assertEquals("by Book Creator", text(card, R.id.book_author));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void tappingACoverOpensTheEditorOnThatBook() {
		MyBooksActivity activity = launch();
		card(activity, 0).findViewById(R.id.book_icon).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(TUTORIAL_ID, started.getStringExtra("net.fenvizo.bookcreator.bookid"));
	}

	@Test
	public void renameSavesTitleAndAuthorAndKeepsOldOnBlank() throws Exception {
		MyBooksActivity activity = launch();
		card(activity, 0).findViewById(R.id.book_title).performClick();
		AlertDialog rename = dialog();
		assertEquals("Book Creator Tutorial", ((EditText) rename.findViewById(R.id.rename_title)).getText().toString());
		((EditText) rename.findViewById(R.id.rename_title)).setText("   ");
		((EditText) rename.findViewById(R.id.rename_author)).setText("Ann");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("by Ann", text(card(activity, 0), R.id.book_author));
		assertEquals("Book Creator Tutorial", text(card(activity, 0), R.id.book_title));
		// The saved values are checked through a newly obtained shelf rather than the activity's
		// cards, so the change has to have been stored.
		Book reread = TestShelf.fresh().findBook(TUTORIAL_ID);
		assertEquals("Ann", reread.getAuthor());
		assertEquals("Book Creator Tutorial", reread.getTitle());
	}

	@Test
	public void cardMenuReadsSharesUploadsDeletesAndDuplicates() {
		MyBooksActivity activity = launch();
		menu(activity, 0, R.id.read);
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(TUTORIAL_ID, read.getStringExtra(ReadingActivity.EXTRA_BOOK_ID));

		menu(activity, 0, R.id.share);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Play Books is not installed here: the install dialog comes up.
		menu(activity, 0, R.id.upload);
		assertEquals(activity.getString(R.string.dialog_install_google_play_books), shadowOf(dialog()).getMessage().toString());

		menu(activity, 0, R.id.duplicate);
		// After the duplicate, deleting the card at position 1 removes the tutorial's own id, so
		// the copy is placed at position 0 and the original moves to 1.
		assertEquals(2, shelf.getBookCount());
		assertEquals("Book Creator Tutorial", text(card(activity, 1), R.id.book_title));

		menu(activity, 1, R.id.delete);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shelf.getBookCount());
		assertNull(shelf.findBook(TUTORIAL_ID));
		// Deleting also removes the book's folder under the app's Books directory.
		assertFalse(new File(RuntimeEnvironment.getApplication().getDir("Books", 0), TUTORIAL_ID).exists());
	}

	/** An ePub of a three-page book, with that book gone from the shelf. */
	private File epub() throws Exception {
		// The book is saved with a title and written out as an ePub, then removed from the shelf,
		// so importing the file has to create a new book.
		Book book = TestShelf.book(PageOrientation.LANDSCAPE, 3);
		book.setTitle("Harbour");
		book.save();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "harbour.epub");
		new EpubWriter(RuntimeEnvironment.getApplication()).write(book, file, false);
		shelf.deleteBook(book);
		return file;
	}

	@Test
	public void anEpubHandedToTheAppBecomesABookCard() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(epub()), "application/epub+zip");
		final List<Runnable> held = new ArrayList<Runnable>();
		// Holding the task keeps the card in its importing state, with the placeholder title and
		// an indeterminate bar, until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		final MyBooksActivity activity = launch(view);
		// The id is read while the import card is at position 0, so the finished book can be found
		// by it later.
		final String id = shelf.getBook(0).getId();
		assertEquals(activity.getString(R.string.book_title_importing), text(card(activity, 0), R.id.book_title));
		final ProgressBar progress = (ProgressBar) card(activity, 0).findViewById(R.id.progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(progress.isIndeterminate());
		new Thread(held.get(0)).start();

		TestShelf.await(() -> progress.getProgress() == 100);
		// The import task is cleared from the book after the bar reaches 100, and only then is the
		// card checked for the real title and a hidden bar.
		TestShelf.await(() -> shelf.getBook(0).getImportTask() == null);
		assertEquals("Harbour", text(card(activity, 0), R.id.book_title));
		assertEquals(3, shelf.findBook(id).getPageCount());
		assertEquals(View.INVISIBLE, card(activity, 0).findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void cancelStopsARunningImport() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(epub()), "application/epub+zip");
		MyBooksActivity activity = launch(view);
		final Book importing = shelf.getBook(0);
		menu(activity, 0, R.id.cancel);
		TestShelf.await(() -> shelf.findBook(importing.getId()) == null);
		// Only the tutorial is left, and the cancelled book's directory is gone.
		assertEquals(1, shelf.getBookCount());
		assertFalse(importing.getDirectory().exists());
	}

	@Test
	public void newBookAsksTheShapeAndOpensASquareBookOfThreePages() {
		MyBooksActivity activity = launch();
		activity.findViewById(R.id.new_book_button).performClick();
		Intent aspect = shadowOf(activity).getNextStartedActivity();
		// The new book button is expected to open the shape chooser; that activity is built from
		// the started intent.
		assertEquals(BookAspectActivity.class.getName(), aspect.getComponent().getClassName());

		BookAspectActivity chooser = Robolectric.buildActivity(BookAspectActivity.class, aspect).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		chooser.findViewById(R.id.new_square_book).performClick();

		// The square button is expected to add a three-page square book at position 0 and open it
		// in the editor.
		Book book = shelf.getBook(0);
		assertEquals(PageOrientation.SQUARE, book.getLayout());
		assertEquals(3, book.getPageCount());
		Intent editor = shadowOf(chooser).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(book.getId(), editor.getStringExtra("net.fenvizo.bookcreator.bookid"));
	}

	@Test
	public void refreshTutorialRecreatesItAfterConfirming() {
		MyBooksActivity activity = launch();
		Book changed = shelf.findBook(TUTORIAL_ID);
		// Adding a page alters the tutorial; after the refresh is confirmed there is still one
		// book, and it has 7 pages.
		changed.addPage();
		shadowOf(activity).clickMenuItem(R.id.action_refresh_tutorial);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, shelf.getBookCount());
		assertEquals(7, shelf.findBook(TUTORIAL_ID).getPageCount());
	}

	@Test
	public void newsletterOpensTheSignUpPage() {
		MyBooksActivity activity = launch();
		activity.findViewById(R.id.newsletter_button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The newsletter button starts a VIEW intent with the sign-up address.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://newsletter.example/signup", intent.getDataString());
	}

	@Test
	public void upgradeShowsTheContainerTextsAndTheUnpaidStoreKeepsTheUserFree() {
		MyBooksActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_upgrade);
		AlertDialog upgrade = dialog();
		assertEquals("Upgrade to the full version", ((TextView) upgrade.findViewById(R.id.upgrade_title)).getText().toString());
		assertEquals("Add video to your books and remove the limits.", ((TextView) upgrade.findViewById(R.id.upgrade_message)).getText().toString());
		assertEquals(activity.getString(R.string.buy), ((TextView) upgrade.findViewById(R.id.upgrade_buy_button)).getText().toString());

		// With nothing paid in the host's store, buying closes the dialog, leaves the user type
		// Free and logs Upgrade Failed under the Analytics tag.
		upgrade.findViewById(R.id.upgrade_buy_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(upgrade.isShowing());
		assertEquals("Free", BillingUtils.getUserType());
		boolean failureLogged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			// The flag is combined over every log line, so one matching entry anywhere is enough.
			failureLogged |= item.msg.contains("Upgrade Failed");
		}
		assertTrue(failureLogged);
	}

	@Test
	public void anOwnedUpgradeMakesTheUserUpgraded() {
		// An owned premium item is found during launch, so the user type is Upgraded without
		// opening the upgrade dialog.
		TestPurchases.own("premium");
		launch();
		assertEquals("Upgraded", BillingUtils.getUserType());
	}
}
