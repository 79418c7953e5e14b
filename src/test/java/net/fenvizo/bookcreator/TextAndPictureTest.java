/*
 * Checks from the editor's side how text and pictures reach a page, by reading the last script the
 * editor sent to the web view. Each test starts on a fresh shelf with a square three-page book
 * open in the editor. The text entry screen runs as its own activity, built from the intent the
 * editor started. Its result code and intent are then handed back to the editor by hand.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.ContainerHolder;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics lets the gallery test write, decode and scale a real JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndPictureTest {

	private Book book;
	private EditorActivity editor;

	/**
	 * The shelf is reset first because TestShelf.book uses whichever shelf instance getInstance
	 * returns.
	 */
	@Before
	public void setUp() throws Exception {
		TestShelf.fresh();
		book = TestShelf.book(PageOrientation.SQUARE, 3);
		editor = TestEditor.open(book);
	}

	/** The text entry screen the editor asked for, started as Android starts it. */
	private TextEntryActivity textEntry() {
		// Takes the editor's newest pending start-for-result; request code 5 is the one the editor
		// uses for text entry, so any other pending request fails here.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(5, request.requestCode);
		TextEntryActivity entry = Robolectric.buildActivity(TextEntryActivity.class, request.intent).setup().get();
		TestEditor.idle();
		return entry;
	}

	/** The text entry screen's result handed back to the editor. */
	private void returnResult(TextEntryActivity entry) {
		// Robolectric finds the request code from the intent passed in, so that intent names the
		// text entry component; the result code and intent are whatever the entry screen set.
		shadowOf(editor).receiveResult(new Intent(editor, TextEntryActivity.class), shadowOf(entry).getResultCode(),
				shadowOf(entry).getResultIntent());
	}

	/**
	 * The typed text is HTML-escaped on its way to the page: & becomes &amp;, < and > become &lt;
	 * and &gt;, the line break becomes <br/> and the quote becomes &quot;. A new item goes out
	 * with the empty id '' and the default font, Open Sans at size 20.
	 */
	@Test
	public void newAndEditedTextsReachThePageEscapedAndCancelChangesNothing() {
		editor.findViewById(R.id.text_button).performClick();
		TextEntryActivity entry = textEntry();
		assertEquals(editor.getString(R.string.title_activity_text_editor_add),
				((android.support.v7.widget.Toolbar) entry.findViewById(R.id.text_entry_app_bar)).getTitle().toString());
		EditText field = (EditText) entry.findViewById(R.id.edit_text);
		// The suggestions flag is off by default, so spelling suggestions show until spell check
		// is turned off.
		assertEquals(0, field.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		field.setText("Fish & <chips>\n\"hot\"");
		shadowOf(entry).clickMenuItem(R.id.action_done);
		returnResult(entry);
		assertTrue(TestEditor.script(editor).startsWith(
				"javascript:jsbind.setText('', 'Fish &amp; &lt;chips&gt;<br/>&quot;hot&quot;', {font:'Open Sans', size:20"));

		// The page asks to edit its text item 3.
		editor.editorFragment.editText("3", "Old &amp; new");
		TestEditor.idle();
		entry = textEntry();
		field = (EditText) entry.findViewById(R.id.edit_text);
		// The page's escaped text is unescaped for editing, so &amp; shows as &.
		assertEquals("Old & new", field.getText().toString());
		field.setText("New");
		shadowOf(entry).clickMenuItem(R.id.action_done);
		returnResult(entry);
		assertTrue(TestEditor.script(editor).startsWith("javascript:jsbind.setText('3', 'New', "));

		editor.editorFragment.editText("3", "New");
		TestEditor.idle();
		entry = textEntry();
		// Cancel with no changes finishes the screen at once with RESULT_CANCELED, and passing
		// that back sends no new script.
		String before = TestEditor.script(editor);
		shadowOf(entry).clickMenuItem(R.id.action_cancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
		assertTrue(entry.isFinishing());
		returnResult(entry);
		assertEquals(before, TestEditor.script(editor));

		// With spell check off, kept in the saved state while no container is loaded, the field
		// stays a text field, now without suggestions.
		com.google.android.gms.tagmanager.ContainerHolder container = ContainerHolder.getContainer();
		// The holder is static, so it is restored in finally even if building the screen throws;
		// this keeps later tests on the loaded container.
		ContainerHolder.setContainer(null);
		Bundle saved = new Bundle();
		saved.putBoolean("net.fenvizo.bookcreator.mSpellCheckEnabled", false);
		try {
			field = (EditText) Robolectric.buildActivity(TextEntryActivity.class, entry.getIntent()).setup(saved).get().findViewById(R.id.edit_text);
		} finally {
			ContainerHolder.setContainer(container);
		}
		// The field keeps multi-line, sentence-case text and now also has NO_SUGGESTIONS among its
		// flags.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, field.getInputType());
	}

	/**
	 * With unsaved edits, cancel keeps the screen open. Back then asks with a discard dialog, and
	 * choosing discard finishes with RESULT_CANCELED.
	 */
	@Test
	public void backWithChangesAsksAndCancelWaitsForDiscard() {
		editor.editorFragment.editText("1", "Draft");
		TestEditor.idle();
		TextEntryActivity entry = textEntry();
		((EditText) entry.findViewById(R.id.edit_text)).setText("Draft 2");
		shadowOf(entry).clickMenuItem(R.id.action_cancel);
		assertFalse(entry.isFinishing());
		entry.onBackPressed();
		assertEquals(entry.getString(R.string.action_discard_changes),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(entry).clickMenuItem(R.id.action_discard_changes);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aGalleryPictureIsCopiedIntoTheBookAndPlaced() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg");
		// 3,000,000 pixels: over the 2,000,000 the editor keeps, so it is shrunk.
		ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", photo);

		// Without a camera the picture button goes straight to the gallery.
		editor.findViewById(R.id.photo_button).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
		// Request code 3 is the gallery pick; its result returns the photo as a file URI.
		assertEquals(3, gallery.requestCode);
		shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The copy is renamed to CI_ plus a 36-character uppercase UUID-shaped string. Scaling
		// 2000 by 1500 by about 0.816 gives 1632 by 1224, which is 1,997,568 pixels: under the
		// limit, with the 4:3 shape kept.
		Matcher added = Pattern.compile("javascript:jsbind\\.addImage\\('(CI_[0-9A-F-]{36}\\.jpg)', 1632, 1224, false\\);")
				.matcher(TestEditor.script(editor));
		assertTrue(TestEditor.script(editor), added.matches());
		assertTrue(new File(book.getDirectory(), added.group(1)).length() > 0);

		// A file that cannot be opened adds nothing, not even the picture imported before.
		String[] files = book.getDirectory().list();
		editor.findViewById(R.id.photo_button).performClick();
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(photo.getParent(), "missing.jpg"))));
		// The last script is still the first addImage, and the book's directory gains no file.
		assertEquals(added.group(), TestEditor.script(editor));
		assertEquals(files.length, book.getDirectory().list().length);
	}
}
