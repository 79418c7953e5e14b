package net.fenvizo.bookcreator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.view.SelfieWebView;
import net.fenvizo.bookcreatorfree.R;

import org.robolectric.Robolectric;

/**
 * Test helpers for the editor. Robolectric runs no JavaScript, so a test plays the page's side by
 * calling the WebView's and the fragment's JavaScript interface methods, as the page would.
 */
final class TestEditor {

	static EditorActivity open(Book book) {
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
				new Intent().putExtra("net.fenvizo.bookcreator.bookid", book.getId())).setup().visible().get();
		idle();
		return editor;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SelfieWebView web(EditorActivity editor) {
		return (SelfieWebView) editor.findViewById(R.id.webview);
	}

	/** The script Java last sent to the page. */
	static String script(EditorActivity editor) {
		return shadowOf(web(editor)).getLastLoadedUrl();
	}

	/** The page after it showed a spread: nothing changed, nothing selected. */
	static void pageShown(EditorActivity editor) {
		web(editor).jsSetState("NOCHANGES");
		web(editor).jsSetSelectedItemType("none");
	}

	/** The page answers a deselect request as it does: after deselecting, it reports back. */
	static void pageDeselects(EditorActivity editor) {
		Matcher m = Pattern.compile("jsbind\\.deslectAllandNotify\\((-?\\d+)\\)").matcher("" + script(editor));
		if (m.find()) {
			web(editor).clearSelectedItemData();
			web(editor).jsSetSelectedItemType("none");
			web(editor).onItemsDeselected(Integer.parseInt(m.group(1)));
			idle();
		}
	}
}
