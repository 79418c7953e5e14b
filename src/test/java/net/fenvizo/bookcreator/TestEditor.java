package net.fenvizo.bookcreator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.FileInputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.view.SelfieWebView;
import net.fenvizo.bookcreatorfree.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helpers for the editor. Robolectric runs no JavaScript, so a test plays the page's side by
 * calling the WebView's and the fragment's JavaScript interface methods, as the page would.
 */
final class TestEditor {

	/** The lifecycle of the editor last opened. */
	static ActivityController<EditorActivity> controller;

	/** The editor on the book's cover, with the page template loaded and showing it. */
	static EditorActivity open(Book book) {
		controller = Robolectric.buildActivity(EditorActivity.class,
				new Intent().putExtra("net.fenvizo.bookcreator.bookid", book.getId())).setup().visible();
		EditorActivity editor = controller.get();
		idle();
		editor.editorFragment.markupIsLoaded();
		pageShown(editor);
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

	/** The page after the user tapped a text item with the given style. */
	static void textSelected(EditorActivity editor, String font, String size, String colour) {
		SelfieWebView web = web(editor);
		web.jsSetSelectedItemType("text");
		web.jsSetSelectedItemFont(font);
		web.jsSetSelectedItemFontSize(size);
		web.jsSetSelectedItemColor(colour);
		web.jsSetSelectedItemBackgroundColor("");
		web.jsSetSelectedItemAlignment("left");
		web.jsSetSelectedItemFontWeight("normal");
		web.jsSetSelectedItemFontStyle("normal");
		web.jsSetSelectedItemTextDecoration("none");
	}

	/** Robolectric's media stand-ins know a test file by its first line. */
	static void mediaKnownByContent() {
		DataSource.setFileDescriptorTransform((fd, offset) -> new Scanner(new FileInputStream(fd)).nextLine());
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
