/*
 * Tests the book-contents screen under Robolectric. Each test builds a book with TestShelf, opens
 * it with TestEditor, and starts the contents screen from the intent that the editor's contents
 * menu item launches. Helpers find grid cells by child index, send touches at cell centres to
 * drag, and call a cell's popup menu listener directly. After every UI step, settle runs the main
 * looper so posted layout and animation work finishes. Reordering, adding and deleting reach the
 * Book only after onBackPressed, so each test presses back before it reads page ids.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreatorfree.R;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh shelf. Later tests call TestShelf.fresh().findBook again
		// to read back what was stored, not the Book object held in memory.
		TestShelf.fresh();
	}

	/** The contents screen as the editor's contents menu item starts it, for the editor's result. */
	private static BookContentsActivity openFromEditor(EditorActivity editor) {
		// The menu click makes the editor start the contents screen for a result. The intent is
		// read only after TestEditor.pageDeselects has run.
		shadowOf(editor).clickMenuItem(R.id.action_contents);
		TestEditor.pageDeselects(editor);
		// peek leaves the started intent queued, so a later getNextStartedActivityForResult can
		// still take it and hand it to receiveResult.
		Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		// The screen is made visible and given window focus so the grid lays out its cells;
		// getChildAt returns cells only after layout.
		BookContentsActivity contents = Robolectric.buildActivity(BookContentsActivity.class, intent).setup().visible().windowFocusChanged(true).get();
		settle();
		return contents;
	}

	/** Runs the main looper past the next frames, so layouts and animations finish. */
	private static void settle() {
		// idleFor advances the looper clock by one second and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static DynamicGridView grid(BookContentsActivity contents) {
		// This is the screen's reorderable grid, the view that drag sends touches to.
		return (DynamicGridView) contents.findViewById(R.id.dynamic_grid);
	}

	private static String label(BookContentsActivity contents, int position) {
		// position is a child index, not an adapter position, so it picks the right cell only
		// while every cell is on screen.
		return ((TextView) grid(contents).getChildAt(position).findViewById(R.id.page_number)).getText().toString();
	}

	private static void touch(View view, int action, View cell, long downTime) {
		// getLeft and getTop are relative to the grid, so the centre point is in the grid's own
		// coordinates, which is where dispatchTouchEvent expects it.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		// Every event of one gesture shares downTime, so the grid reads them as one press. The
		// meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** A long press on one cell, then a drag to another and a release there. */
	private static void drag(BookContentsActivity contents, int from, int to) {
		DynamicGridView grid = grid(contents);
		View start = grid.getChildAt(from), end = grid.getChildAt(to);
		// A single downTime ties the down, move and up events into one gesture.
		long downTime = SystemClock.uptimeMillis();
		touch(grid, MotionEvent.ACTION_DOWN, start, downTime);
		// One second of looper time passes the long-press timeout, so the grid is in drag mode
		// before the move arrives.
		settle();
		// The move goes to the centre of the target cell.
		touch(grid, MotionEvent.ACTION_MOVE, end, downTime);
		settle();
		touch(grid, MotionEvent.ACTION_UP, end, downTime);
		settle();
	}

	private static void pageMenu(BookContentsActivity contents, int position, int itemId) {
		// Tapping the cell's action icon opens its popup. The latest popup is then taken from the
		// shadow.
		grid(contents).getChildAt(position).findViewById(R.id.page_action_icon).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The item's listener is called directly, as a tap on that menu entry would do.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		settle();
	}

	@Test
	public void gridShowsOneLabelledCellPerPageOrSpread() throws Exception {
		Book square = TestShelf.book(PageOrientation.SQUARE, 3);
		BookContentsActivity contents = openFromEditor(TestEditor.open(square));
		// A square book gets one cell per page: three pages give three cells.
		assertEquals(3, grid(contents).getChildCount());
		assertEquals(contents.getString(R.string.cover_page_label), label(contents, 0));
		assertEquals("2", label(contents, 1));
		assertEquals("3", label(contents, 2));

		Book portrait = TestShelf.book(PageOrientation.PORTRAIT, 3);
		contents = openFromEditor(TestEditor.open(portrait));
		assertEquals(contents.getString(R.string.cover_page_label), label(contents, 0));
		// In portrait, each cell after the cover holds a two-page spread, so the labels read "2 -
		// 3" and "4 - 5".
		assertEquals("2 - 3", label(contents, 1));
		assertEquals("4 - 5", label(contents, 2));
		// The cover cell hides its action icon, so it offers no page menu.
		assertEquals(View.INVISIBLE, grid(contents).getChildAt(0).findViewById(R.id.page_action_icon).getVisibility());
	}

	@Test
	public void dragReordersPagesButThePortraitCoverStays() throws Exception {
		Book book = TestShelf.book(PageOrientation.SQUARE, 3);
		String[] ids = book.getPageIds();
		BookContentsActivity contents = openFromEditor(TestEditor.open(book));
		// Dragging cell 1 onto cell 2 swaps the two pages after the cover: [0, 1, 2] becomes [0,
		// 2, 1].
		drag(contents, 1, 2);
		contents.onBackPressed();
		assertArrayEquals(new String[] { ids[0], ids[2], ids[1] }, book.getPageIds());

		Book portrait = TestShelf.book(PageOrientation.PORTRAIT, 3);
		ids = portrait.getPageIds();
		contents = openFromEditor(TestEditor.open(portrait));
		// Both drags try to move the cover, first out of its cell and then by dropping another
		// cell onto it. Only the first id is checked afterwards.
		drag(contents, 0, 1);
		drag(contents, 2, 0);
		contents.onBackPressed();
		assertEquals(ids[0], portrait.getPageIds()[0]);
	}

	@Test
	public void pageMenuAddsDuplicatesAndDeletesAfterConfirming() throws Exception {
		Book book = TestShelf.book(PageOrientation.SQUARE, 3);
		String[] ids = book.getPageIds();
		BookContentsActivity contents = openFromEditor(TestEditor.open(book));
		// Three pages are too few to delete one.
		grid(contents).getChildAt(1).findViewById(R.id.page_action_icon).performClick();
		// With three pages the popup for a page has no delete item at all; it is not merely
		// disabled.
		assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.delete));

		// The expected ids show how the order changes: [cover, p1, p2]. Add on cell 1 puts a new
		// page before p1: [cover, new, p1, p2]. Duplicate on cell 3 copies p2 after itself:
		// [cover, new, p1, p2, p2'].
		pageMenu(contents, 1, R.id.add_page);
		pageMenu(contents, 3, R.id.duplicate);
		assertEquals(5, grid(contents).getChildCount());
		// Delete only asks for confirmation. The page goes only when the dialog's positive button
		// is pressed.
		pageMenu(contents, 0, R.id.delete);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		contents.onBackPressed();

		// The cover is gone; a new page, page 1, and page 2 with its copy remain.
		String[] saved = book.getPageIds();
		assertEquals(4, saved.length);
		// Prefixing "" turns a null into "null", so this also fails if the new page has no data;
		// the page is expected to hold an empty string.
		assertEquals("", "" + book.getPage(saved[0]).getData());
		assertEquals(ids[1], saved[1]);
		assertEquals(TestShelf.text(2, "Page 2"), book.getPage(saved[2]).getData());
		assertEquals(TestShelf.text(2, "Page 2"), book.getPage(saved[3]).getData());
	}

	@Test
	public void leavingSavesTheOrderAndTheEditorShowsTheChosenPage() throws Exception {
		Book book = TestShelf.book(PageOrientation.SQUARE, 3);
		String[] ids = book.getPageIds();
		EditorActivity editor = TestEditor.open(book);
		BookContentsActivity contents = openFromEditor(editor);
		drag(contents, 2, 1);
		contents.onBackPressed();
		// Leaving by back reports RESULT_OK and page number 0, the page the editor was showing.
		assertEquals(Activity.RESULT_OK, shadowOf(contents).getResultCode());
		assertEquals(0, shadowOf(contents).getResultIntent().getIntExtra("net.fenvizo.bookcreator.pagenum", -1));
		// The book is read back through a fresh shelf, which shows the new order was stored and
		// not only held in memory.
		assertArrayEquals(new String[] { ids[0], ids[2], ids[1] }, TestShelf.fresh().findBook(book.getId()).getPageIds());

		// The second part starts from the stored order [ids[0], ids[2], ids[1]].
		book = TestShelf.fresh().findBook(book.getId());
		editor = TestEditor.open(book);
		contents = openFromEditor(editor);
		// Clicking a cell chooses it as the page for the editor to show.
		grid(contents).performItemClick(grid(contents).getChildAt(2), 2, grid(contents).getItemIdAtPosition(2));
		Intent result = shadowOf(contents).getResultIntent();
		// The editor receives the screen's result intent as if the contents screen had finished.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		// The editor opens on the chosen index.
		assertEquals(2, editor.editorFragment.getPageIndex());

		// An order naming a page the book lacks drops that entry and keeps the rest.
		book.setPageIds(new String[] { "NO-SUCH-PAGE", ids[0], ids[1], ids[2] });
		assertArrayEquals(new String[] { ids[0], ids[1], ids[2] }, book.getPageIds());
	}
}
