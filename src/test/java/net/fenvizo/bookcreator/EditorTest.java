/*
 * Tests EditorActivity on a three-page square book created fresh before each test. It covers
 * loading the template into the web view, page navigation, saving markup with a snapshot, undo
 * with its confirmation dialog and synchronous replies, menu actions, leaving with back, and the
 * floating menu. The tests play the page's side by calling SelfieWebView's js* methods directly,
 * and read the last script the editor sent with TestEditor.script. Navigation steps are wrapped in
 * TestEditor.pageShown and pageDeselects, and the page index is checked only after pageDeselects.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.view.SelfieWebView;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private Book book;

	@Before
	public void setUp() throws Exception {
		TestShelf.fresh();
		book = TestShelf.book(PageOrientation.SQUARE, 3);
	}

	private static String title(EditorActivity editor) {
		// The title shown in the support action bar is "cover" on page 0 and "page N" elsewhere.
		return editor.getSupportActionBar().getTitle().toString();
	}

	private static MenuItem menuItem(EditorActivity editor, int id) {
		// Reading visibility from the toolbar's own menu shows the state left by the editor's last
		// menu update.
		return ((Toolbar) editor.findViewById(R.id.editor_app_bar)).getMenu().findItem(id);
	}

	@Test
	public void openingLoadsTheTemplateWithTheCoverPage() {
		EditorActivity editor = TestEditor.open(book);
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(TestEditor.web(editor)).getLastLoadDataWithBaseURL();
		// The base URL is the book directory with a trailing slash, so relative file names in the
		// markup resolve inside the book.
		assertEquals("file://" + book.getDirectory().getPath() + "/", load.baseUrl);
		assertEquals("application/xhtml+xml", load.mimeType);
		// (?s) lets .* run across line breaks in the template. Only the two leading numbers are
		// left free; the rest must match exactly.
		assertTrue(load.data.matches("(?s).*jsbind\\.setStateAndroid\\(\\d+, \\d+, 675, 675, true, true, false, 'rgb\\(255,255,255\\)'.*"));
		// The page markup sits inside a single-quoted script string, so any quote in it is
		// expected to be escaped as \'.
		assertTrue(load.data.contains("jsbind.showSpread('" + TestShelf.text(0, "Page 0").replace("'", "\\'") + "', 'right'"));
		assertTrue(load.data.contains("Android.markupIsLoaded();"));
		assertTrue(load.data.contains("@font-face"));
		assertEquals(editor.getString(R.string.book_cover), title(editor));
		// On the cover there is no earlier page, so prev is disabled.
		assertFalse(editor.findViewById(R.id.prevButton).isEnabled());
	}

	@Test
	public void nextOnTheLastPageAddsAPageAndPrevGoesBack() {
		EditorActivity editor = TestEditor.open(book);
		// Pages are 0 to 2. Next from 0 and from 1 only moves; next from 2 goes past the last page
		// and appends page 3, so the count ends at 4.
		for (int page = 1; page <= 3; page++) {
			TestEditor.pageShown(editor);
			editor.nextButtonClick(null);
			TestEditor.pageDeselects(editor);
			assertEquals(page, editor.editorFragment.getPageIndex());
		}
		assertEquals(4, book.getPageCount());
		// The appended page is blank and is shown on the left.
		assertTrue(TestEditor.script(editor).startsWith("javascript:jsbind.showSpread('', 'left'"));
		// Titles count from 1, so index 3 is "page 4".
		assertEquals(editor.getString(R.string.book_page) + " 4", title(editor));

		// showPage jumps straight to page 1, so prev then has a page before it.
		editor.editorFragment.showPage(1, false);
		TestEditor.pageShown(editor);
		editor.prevButtonClick(null);
		TestEditor.pageDeselects(editor);
		assertEquals(0, editor.editorFragment.getPageIndex());
		assertEquals(editor.getString(R.string.book_cover), title(editor));
	}

	@Test
	public void changedMarkupIsSavedWithASnapshot() throws Exception {
		EditorActivity editor = TestEditor.open(book);
		SelfieWebView web = TestEditor.web(editor);
		String markup = TestShelf.text(0, "Changed") + TestShelf.text(1, "Added");
		// The page reports its changed markup and background colour, as its script would.
		web.jsSetState(markup);
		web.jsSendBackgroundColor("rgb(21,191,190)");
		editor.nextButtonClick(null);
		// Next first asks the page to deselect, naming the target page 1. Saving happens only
		// after TestEditor.pageDeselects answers.
		assertEquals("javascript:jsbind.deslectAllandNotify(1)", TestEditor.script(editor));
		TestEditor.pageDeselects(editor);

		// Each page is stored as page_<id>.xml in the book directory.
		String saved = IOUtils.readStreamText(new java.io.FileInputStream(new File(book.getDirectory(), "page_" + book.getPageId(0) + ".xml")));
		// The markup is stored as escaped XML text, so "</div>" appears as "&lt;/div&gt;".
		assertTrue(saved.contains("Changed&lt;/div&gt;"));
		// The rgb string is stored as the packed int from Color.rgb.
		assertTrue(saved.contains("<backgroundColor>" + android.graphics.Color.rgb(21, 191, 190) + "</backgroundColor>"));
		// Saving also writes a non-empty snapshot file for the page.
		assertTrue(book.getPageFile(0).length() > 0);
		assertEquals(1, editor.editorFragment.getPageIndex());
	}

	@Test
	public void undoHidesAtZeroAndAsksBeforeRemovingADrawing() throws Exception {
		final EditorActivity editor = TestEditor.open(book);
		final SelfieWebView web = TestEditor.web(editor);
		// enableUndo shows the undo item; the page's count of "0" hides it again.
		editor.editorFragment.enableUndo();
		TestEditor.idle();
		assertTrue(menuItem(editor, R.id.action_undo).isVisible());
		web.jsUpdateUndo("0");
		TestEditor.idle();
		assertFalse(menuItem(editor, R.id.action_undo).isVisible());

		editor.editorFragment.enableUndo();
		shadowOf(editor).clickMenuItem(R.id.action_undo);
		// The first undo runs asynchronously (true).
		assertEquals("javascript:jsbind.performUndo(true)", TestEditor.script(editor));
		// A "NaN" count from the page makes the editor ask for confirmation with a "Remove
		// Drawing" dialog.
		web.jsUpdateUndo("NaN");
		TestEditor.idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Remove Drawing", shadowOf(confirm).getTitle().toString());
		// A slow page: the first undo gives up after 2 s, and its late "0" is not taken as the
		// answer to the next one, which leaves two steps.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		web.jsUpdateUndo("NaN");
		TestEditor.idle();
		// Reply 1 is the late "0" for the undo that timed out; reply 2 answers the current call
		// with "2". Replies are matched by call number, so the stale one is not used.
		pageReplies(web, 1, "0", 2, "2");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEditor.idle();
		assertTrue(menuItem(editor, R.id.action_undo).isVisible());

		// The page answers the synchronous undo with the steps left.
		web.jsUpdateUndo("NaN");
		TestEditor.idle();
		// Call 3 gets "0", so after this synchronous undo (false) the item is hidden.
		pageReplies(web, 3, "0");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEditor.idle();
		assertTrue(TestEditor.script(editor).contains("jsbind.performUndo(false)"));
		assertFalse(menuItem(editor, R.id.action_undo).isVisible());

		// A count that comes after the editor has gone is dropped.
		TestEditor.controller.pause().stop().destroy();
		web.jsUpdateUndo("1");
	}

	/** The page's replies to synchronous calls, as call number and value pairs, 200 ms apart. */
	private static void pageReplies(SelfieWebView web, Object... replies) {
		// The replies come from another thread because the editor waits on the main thread for the
		// answer to a synchronous call.
		new Thread(() -> {
			for (int i = 0; i < replies.length; i += 2) {
				try {
					// Each reply comes 200 ms after the previous one, so replies 1 and 2 arrive at
					// about 200 ms and 400 ms.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// Interrupting the thread stops any replies not yet sent.
					return;
				}
				// Call numbers are passed as Integer and values as String, in alternating pairs.
				web.javascriptSyncReturn((Integer) replies[i], (String) replies[i + 1]);
			}
		}).start();
	}

	@Test
	public void menuPreviewsSharesUploadsAndShowsHelp() {
		EditorActivity editor = TestEditor.open(book);
		editor.editorFragment.showPage(2, false);
		shadowOf(editor).clickMenuItem(R.id.action_preview);
		TestEditor.pageDeselects(editor);
		// Preview opens the reader on the book and on the page being edited, 2.
		Intent preview = shadowOf(editor).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(book.getId(), preview.getStringExtra(ReadingActivity.EXTRA_BOOK_ID));
		assertEquals(2, preview.getIntExtra(ReadingActivity.EXTRA_PAGE_NUM, -1));

		shadowOf(editor).clickMenuItem(R.id.action_share);
		// Both shares are wrapped in a chooser, so the type is read from the inner intent in
		// EXTRA_INTENT.
		Intent sharePage = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", sharePage.getType());

		shadowOf(editor).clickMenuItem(R.id.action_share_book);
		Intent shareBook = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/epub+zip", shareBook.getType());

		shadowOf(editor).clickMenuItem(R.id.action_upload_book);
		// The test's package manager has no Play Books installed, so uploading shows the install
		// dialog instead.
		assertEquals(editor.getString(R.string.dialog_install_google_play_books),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		shadowOf(editor).clickMenuItem(R.id.action_help);
		assertEquals(editor.getString(R.string.help_message),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void backSavesCleansTheBookAndReturnsToTheShelf() throws Exception {
		EditorActivity editor = TestEditor.open(book);
		// An image that no page refers to is written to check the cleanup on leaving.
		File unused = TestShelf.write(book.getDirectory(), "CI_unused.png", "x");
		TestEditor.web(editor).jsSetState(TestShelf.text(0, "Last words"));
		// Back saves the page the web view last reported, then removes unreferenced files.
		editor.onBackPressed();
		TestEditor.pageDeselects(editor);

		assertEquals(TestShelf.text(0, "Last words"), TestShelf.fresh().findBook(book.getId()).getPageAt(0).getData());
		assertFalse(unused.exists());
		// Up goes to the parent the manifest declares: the shelf.
		assertEquals(MyBooksActivity.class.getName(), NavUtils.getParentActivityIntent(editor).getComponent().getClassName());
	}

	@Test
	public void floatingMenuHidesNavigationAndClosesPanelsWhileOpen() {
		EditorActivity editor = TestEditor.open(book);
		shadowOf(editor).clickMenuItem(R.id.action_edit_item);
		FrameLayout panels = (FrameLayout) editor.findViewById(R.id.inspectorContainer);
		// Edit item puts one panel into the inspector container.
		assertEquals(1, panels.getChildCount());

		FloatingActionsMenu menu = (FloatingActionsMenu) editor.findViewById(R.id.editor_floating_action_menu);
		menu.expand();
		// Expanding the floating menu empties the panel container and hides both page buttons.
		// Collapsing it shows the buttons again.
		assertEquals(0, panels.getChildCount());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.prevButton).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.nextButton).getVisibility());
		menu.collapse();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.prevButton).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.nextButton).getVisibility());
	}
}
