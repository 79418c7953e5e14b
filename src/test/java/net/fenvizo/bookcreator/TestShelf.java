/*
 * Sets up books for tests. fresh clears the BookShelf singleton by reflection so that the next
 * getInstance builds a new shelf. book then saves a book on that shelf, each page holding one text
 * item made by the markup helpers. await idles the main looper until work on other threads makes a
 * condition true. Call fresh before book, since book uses whatever shelf getInstance returns.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.PageOrientation;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: the shelf singleton outlives a test, so each test starts a fresh one on its own files. */
final class TestShelf {

	static BookShelf fresh() throws Exception {
		// Throws NoSuchFieldException if the static field is renamed; null is a valid target
		// because the field is static.
		Field instance = BookShelf.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return BookShelf.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A book of the given shape with the given number of pages, each holding one text item. */
	static Book book(PageOrientation layout, int pages) throws Exception {
		Book book = BookShelf.getInstance(RuntimeEnvironment.getApplication()).createBook(layout);
		for (int i = 0; i < pages; i++) {
			// Page i holds frame i and item i with the text "Page i", for example frame0 and item0
			// reading "Page 0".
			book.addPage().setData(text(i, "Page " + i));
			book.getPageAt(i).save();
		}
		book.save();
		return book;
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 1000 rounds of idle plus a 10 ms sleep, about ten seconds in all;
		// the sleep gives background threads time to post work that the next idle then runs.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked once more so that one met in the last round still passes.
		assertTrue("condition not reached in time", condition.call());
	}

	static File write(File dir, String name, String content) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * Image item n is placed at 300, 20 and is 200 by 150 px with z-index 2; items on one page
	 * need different values of n, or their ids clash.
	 */
	static String image(int n, String file) {
		return "<div id=\"frame" + n + "\" class=\"selectionFrame\" style=\"left:300px; top:20px; z-index:2\">"
				+ "<img id=\"item" + n + "\" class=\"item\" src=\"" + file + "\" style=\"width:200px; height:150px\"/></div>";
	}

	static String sound(int n, String file) {
		return "<div id=\"frame" + n + "\" class=\"selectionFrame ibooks-media-audio\" data-ibooks-audio-src=\"" + file
				+ "\" style=\"left:20px; top:400px; z-index:3\"><svg id=\"item" + n + "\" class=\"item\" viewBox=\"0 0 72 72\""
				+ " style=\"width:72px; height:72px\"><circle cx=\"36\" cy=\"36\" r=\"30\"/></svg></div>";
	}

	/**
	 * Its z-index of 1 puts text below images (2) and sounds (3).
	 */
	static String text(int n, String text) {
		return "<div id=\"frame" + n + "\" class=\"selectionFrame\" style=\"left:10px; top:10px; z-index:1\">"
				+ "<div id=\"item" + n + "\" class=\"item\" style=\"width:200px; height:auto\">" + text + "</div></div>";
	}
}
