/*
 * Tests the inspector panels that the editor puts in inspectorContainer for the selected item:
 * text style, layout, page background, image alt text, and sound and video durations. setUp opens
 * a three-page square book. Each test first plays the page's part through TestEditor.textSelected
 * or the web view's jsSetSelected* methods, then opens the panel with the edit-item menu item. It
 * then checks the script sent to the page or the text the panel shows.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;


import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.view.SelfieWebView;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class InspectorTest {

	private Book book;
	private EditorActivity editor;
	private SelfieWebView web;

	@Before
	public void setUp() throws Exception {
		TestShelf.fresh();
		book = TestShelf.book(PageOrientation.SQUARE, 3);
		editor = TestEditor.open(book);
		web = TestEditor.web(editor);
	}

	private FrameLayout panels() {
		return (FrameLayout) editor.findViewById(R.id.inspectorContainer);
	}

	private void editItem() {
		// The panel shown depends on what the page last reported as selected.
		shadowOf(editor).clickMenuItem(R.id.action_edit_item);
		TestEditor.idle();
	}

	/** Taps the swatch of the given colour in the grid shown. */
	private void swatch(int gridId, int index) {
		GridView grid = (GridView) panels().findViewById(gridId);
		// A GridView makes no child views until it is measured and laid out, so without these
		// calls getChildAt would return null.
		grid.measure(0, 0);
		grid.layout(0, 0, 600, 600);
		grid.getChildAt(index).performClick();
	}

	@Test
	public void textStyleChangesReachThePage() {
		// The page reports a selected text with its font, size and colour, and the panel is filled
		// from these values.
		TestEditor.textSelected(editor, "Open Sans", "24", "rgb(0,0,0)");
		editItem();
		assertEquals("24pt", ((TextView) panels().findViewById(R.id.text_inspector_size)).getText().toString());

		((CheckBox) panels().findViewById(R.id.text_inspector_bold)).performClick();
		// Each change sends the whole settings object; bold changes only the weight and keeps the
		// other reported values.
		assertEquals("javascript:jsbind.changeTextSettings({font:'Open Sans', size:24, alignment:'left', color:'rgb(0,0,0)', "
				+ "backgroundColor:'', weight:'bold', style:'normal', decoration:'none'})", TestEditor.script(editor));

		((Spinner) panels().findViewById(R.id.typefaceSpinner)).setSelection(5);
		TestEditor.idle();
		assertTrue(TestEditor.script(editor), TestEditor.script(editor).contains("{font:'Lato', size:24"));

		panels().findViewById(R.id.text_inspector_colour_swatch).performClick();
		// Text swatch 7 is expected to be rgb(21,191,190).
		swatch(R.id.text_swatch_grid, 7);
		assertTrue(TestEditor.script(editor), TestEditor.script(editor).contains("color:'rgb(21,191,190)'"));

		// A swatch the grid hands back for another place shows that place's colour.
		GridView grid = (GridView) panels().findViewById(R.id.text_swatch_grid);
		// A view made for position 7 is passed back for position 2, and it must take on position
		// 2's colour, rgb(241,124,19).
		View recycled = grid.getAdapter().getView(2, grid.getChildAt(7), grid);
		assertEquals(Color.rgb(241, 124, 19), ((GradientDrawable) recycled.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void layoutButtonsMoveAndDeleteTheItem() {
		TestEditor.textSelected(editor, "Lato", "20", "rgb(0,0,0)");
		editItem();
		panels().findViewById(R.id.text_inspector_layout_tab).performClick();
		panels().findViewById(R.id.text_inspector_move_front).performClick();
		assertEquals("javascript:jsbind.moveFront()", TestEditor.script(editor));
		panels().findViewById(R.id.text_inspector_move_back).performClick();
		assertEquals("javascript:jsbind.moveBack()", TestEditor.script(editor));
		// Moving the item keeps the panel open.
		assertEquals(1, panels().getChildCount());
		panels().findViewById(R.id.layout_inspector_delete).performClick();
		assertEquals("javascript:jsbind.deleteItem()", TestEditor.script(editor));
		// Deleting the item closes the panel.
		assertEquals(0, panels().getChildCount());
	}

	@Test
	public void pageSwatchSetsTheBackground() {
		editItem();
		swatch(R.id.page_swatch_grid, 2);
		// Page swatch 2 sets the background with the same rgb(241,124,19) that the text grid shows
		// at index 2. The first argument is 1.
		assertEquals("javascript:jsbind.setBackgroundColor(1, 'rgb(241,124,19)')", TestEditor.script(editor));
	}

	@Test
	public void altTextFromTheDialogGoesToThePage() throws Exception {
		// The file cannot be decoded as an image, yet the image panel must still open and take alt
		// text.
		TestShelf.write(book.getDirectory(), "CI_kite.jpg", "not decodable");
		web.jsSetSelectedItemType("image");
		web.jsSetSelectedItemSrc("file://" + book.getDirectory() + "/CI_kite.jpg");
		// With an empty alt, the label can show the text only once the dialog has set it.
		web.jsSetSelectedImageAlt("");
		editItem();
		panels().findViewById(R.id.image_inspector_alt_text).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_image_alt_text)).setText("A red kite");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's result is handled from the looper, hence the idle.
		TestEditor.idle();
		assertEquals("javascript:jsbind.setImageAlt('A red kite')", TestEditor.script(editor));
		// The panel's label shows the new alt text.
		assertEquals("A red kite", ((TextView) panels().findViewById(R.id.image_inspector_alt_text)).getText().toString());
	}

	@Test
	public void soundAndVideoPanelsShowDurations() throws Exception {
		TestEditor.mediaKnownByContent();
		TestShelf.write(book.getDirectory(), "A1.m4a", "sound one");
		TestShelf.write(book.getDirectory(), "V1.m4v", "video one");
		// Metadata is registered under data sources built from the same strings that are written
		// into the files. 3725000 ms is 3725 s, which is 1 h 2 min 5 s.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("sound one"), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
		// 65000 ms is 65 s, shown as 0:01:05.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("video one"), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

		web.jsSetSelectedItemType("audio");
		web.jsSetSelectedItemSrc("A1.m4a");
		editItem();
		assertEquals("1:02:05", ((TextView) panels().findViewById(R.id.audio_inspector_audio_duration)).getText().toString());

		// The panel is cleared before each new selection, so editItem builds a fresh one.
		editor.clearInspectorContainer();
		web.jsSetSelectedItemType("video");
		web.jsSetSelectedItemSrc("V1.m4v");
		web.jsSetSelectedItemPoster("V1.jpg");
		editItem();
		assertEquals("0:01:05", ((TextView) panels().findViewById(R.id.video_inspector_video_duration)).getText().toString());
		assertNotNull(panels().findViewById(R.id.video_inspector_image_preview));

		editor.clearInspectorContainer();
		// Old.mov was never written, so its duration shows as "Unknown".
		web.jsSetSelectedItemSrc("Old.mov");
		editItem();
		assertEquals("Unknown", ((TextView) panels().findViewById(R.id.video_inspector_video_duration)).getText().toString());

		// Files whose metadata gives no duration show none.
		TestShelf.write(book.getDirectory(), "V2.m4v", "video two");
		editor.clearInspectorContainer();
		web.jsSetSelectedItemSrc("V2.m4v");
		editItem();
		// V2 exists but no metadata was registered for its content, so its duration reads as zero.
		assertEquals("0:00:00", ((TextView) panels().findViewById(R.id.video_inspector_video_duration)).getText().toString());
		TestShelf.write(book.getDirectory(), "A2.m4a", "sound two");
		editor.clearInspectorContainer();
		web.jsSetSelectedItemType("audio");
		web.jsSetSelectedItemSrc("A2.m4a");
		editItem();
		// The same holds for sound files.
		assertEquals("0:00:00", ((TextView) panels().findViewById(R.id.audio_inspector_audio_duration)).getText().toString());
	}
}
