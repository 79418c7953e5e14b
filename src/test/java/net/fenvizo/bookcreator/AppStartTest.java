/*
 * Runs under Robolectric with the manifest's application to check start-up wiring and book
 * storage. One test asserts the application singleton, its tracker and two container strings; the
 * other builds a landscape book, saves a title and a page colour, and reads them back through a
 * newly returned shelf.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.ContainerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationFromManifestSetsUpTrackerAndContainer() {
		ApplicationBookCreator app = (ApplicationBookCreator) RuntimeEnvironment.getApplication();
		assertSame(app, ApplicationBookCreator.getInstance());
		assertNotNull(app.getTracker());
		assertEquals("Upgrade to the full version", ContainerHolder.getContainer().getContainer().getString("upgrade_dialog_title"));
		assertEquals("true", ContainerHolder.getContainer().getContainer().getString("spellcheck_enabled"));
	}

	@Test
	public void bookPagesAreSavedAndReadBackByAFreshShelf() throws Exception {
		TestShelf.fresh();
		Book book = TestShelf.book(PageOrientation.LANDSCAPE, 3);
		book.setTitle("Seaside");
		book.getPageAt(2).setBackgroundColor(0xFF102030);
		book.getPageAt(2).save();
		book.save();

		// The book is looked up through a shelf other than the one that built it, so only saved
		// data can satisfy the checks.
		BookShelf shelf = TestShelf.fresh();
		Book read = shelf.findBook(book.getId());
		assertEquals("Seaside", read.getTitle());
		assertEquals(PageOrientation.LANDSCAPE, read.getLayout());
		assertEquals(3, read.getPageCount());
		// The unedited page is expected to hold the text TestShelf.text builds for its index.
		assertEquals(TestShelf.text(1, "Page 1"), read.getPageAt(1).getData());
		assertEquals(0xFF102030, read.getPageAt(2).getBackgroundColor());
	}
}
