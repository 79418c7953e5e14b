package net.fenvizo.bookcreator;

import java.lang.reflect.Field;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.PageOrientation;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: the shelf singleton outlives a test, so each test starts a fresh one on its own files. */
final class TestShelf {

	static BookShelf fresh() throws Exception {
		Field instance = BookShelf.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return BookShelf.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A book of the given shape with the given number of pages, each holding one text item. */
	static Book book(PageOrientation layout, int pages) throws Exception {
		Book book = BookShelf.getInstance(RuntimeEnvironment.getApplication()).createBook(layout);
		for (int i = 0; i < pages; i++) {
			book.addPage().setData(text(i, "Page " + i));
			book.getPageAt(i).save();
		}
		book.save();
		return book;
	}

	static String text(int n, String text) {
		return "<div id=\"frame" + n + "\" class=\"selectionFrame\" style=\"left:10px; top:10px; z-index:1\">"
				+ "<div id=\"item" + n + "\" class=\"item\" style=\"width:200px; height:auto\">" + text + "</div></div>";
	}
}
