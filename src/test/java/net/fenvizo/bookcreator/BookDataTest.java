/*
 * Robolectric tests of book data: the tutorial built from assets, EPUB export through the share
 * intent, import of that EPUB, a failed import, thumbnail size, file cleanup on close and pixel
 * rounding on migration. Each test takes a fresh shelf in setUp. mediaBook builds a book with a
 * text, a picture and a sound, export captures the file the share intent points at, and Recorder
 * logs an import's listener calls so a test can wait on them with TestShelf.await.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import net.fenvizo.bookcreator.epub.EpubReader;
import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.ImportListener;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.ShareUtils;
import net.fenvizo.bookcreator.util.VersionUtils;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookDataTest {

	/**
	 * Id under which the tests look up the tutorial after createTutorial.
	 */
	private static final String TUTORIAL_ID = "00000000-0000-0000-0000-000000000000";

	private Application app;
	private BookShelf shelf;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shelf = TestShelf.fresh();
	}

	@Test
	public void tutorialIsMadeFromAssetsAndReplacedWhenRefreshed() throws Exception {
		// A second call must still leave one book, so refreshing replaces the tutorial rather than
		// adding a copy.
		shelf.createTutorial();
		shelf.createTutorial();
		assertEquals(1, shelf.getBookCount());

		Book tutorial = shelf.findBook(TUTORIAL_ID);
		assertEquals(PageOrientation.SQUARE, tutorial.getLayout());
		assertEquals(7, tutorial.getPageCount());
		// Page 0 must match the en-rUS asset text exactly.
		assertEquals(IOUtils.readAssetText(app.getAssets(), "tutorial/en-rUS/page1.xml"), tutorial.getPageAt(0).getData());
		assertEquals(app.getResources().getColor(R.color.primary_background), tutorial.getPageAt(0).getBackgroundColor());
		// Yellow pages get dark text, the others keep white.
		assertEquals(Color.rgb(243, 169, 12), tutorial.getPageAt(1).getBackgroundColor());
		assertTrue(tutorial.getPageAt(1).getData().contains("rgb(71, 52, 20)"));
		assertEquals(Color.rgb(21, 191, 190), tutorial.getPageAt(2).getBackgroundColor());
		assertTrue(tutorial.getPageAt(2).getData().contains("rgb(255, 255, 255)"));
		assertEquals(Color.rgb(241, 124, 19), tutorial.getPageAt(6).getBackgroundColor());
		// Each of the 7 pages must have a non-empty file on disk.
		for (int i = 0; i < 7; i++) {
			assertTrue(tutorial.getPageFile(i).length() > 0);
		}
	}

	/** A book with a text, a picture and a sound. */
	private Book mediaBook() throws Exception {
		Book book = TestShelf.book(PageOrientation.SQUARE, 3);
		// The ':' and '?' must not survive into the file name; the share test expects 'Sea shells
		// .epub'.
		book.setTitle("Sea: shells?");
		book.save();
		// The bytes are plain text so the import test can read the picture back and compare it.
		TestShelf.write(book.getDirectory(), "CI_photo.jpg", "picture bytes");
		TestShelf.write(book.getDirectory(), "A1B2.m4a", "sound bytes");
		// Three items at indexes 0 to 2; the text uses the Lato font, so the export must bundle
		// Lato-Regular.ttf.
		book.getPageAt(1).setData(TestShelf.text(0, "<span style=\"color:rgb(0, 0, 0); font-family:'Lato'\">Waves</span>") + TestShelf.image(1, "CI_photo.jpg") + TestShelf.sound(2, "A1B2.m4a"));
		book.getPageAt(1).save();
		return book;
	}

	private File export(Book book) throws Exception {
		// A running activity lets its shadow capture the chooser intent that shareBook starts.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareUtils.shareBook(activity, book);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT, and its EXTRA_STREAM URI points at
		// the written file.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/epub+zip", send.getType());
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void shareBookWritesAnEpubWithEveryPageAndFile() throws Exception {
		File epub = export(mediaBook());
		assertEquals("Sea shells .epub", epub.getName());

		ZipFile zip = new ZipFile(epub);
		List<String> names = new ArrayList<String>();
		for (ZipEntry entry : Collections.list(zip.entries())) {
			names.add(entry.getName());
		}
		// EPUB requires the mimetype entry to come first in the archive.
		assertEquals("mimetype", names.get(0));
		assertEquals("application/epub+zip", IOUtils.readStreamText(zip.getInputStream(zip.getEntry("mimetype"))).trim());
		for (String name : new String[] { "META-INF/container.xml", "OEBPS/package.opf", "OEBPS/page000.xhtml", "OEBPS/page001.xhtml",
				"OEBPS/page002.xhtml", "OEBPS/CI_photo.jpg", "OEBPS/A1B2.m4a", "OEBPS/Cover.jpg", "OEBPS/ibook.js", "OEBPS/Lato-Regular.ttf" }) {
			assertTrue(name, names.contains(name));
		}
		// A 3-page book exports page000 to page002 and no more.
		assertFalse(names.contains("OEBPS/page003.xhtml"));
		String opf = IOUtils.readStreamText(zip.getInputStream(zip.getEntry("OEBPS/package.opf")));
		// The manifest lists pages, media, cover and script by bare file name.
		for (String href : new String[] { "page000.xhtml", "page002.xhtml", "CI_photo.jpg", "A1B2.m4a", "Cover.jpg", "ibook.js" }) {
			assertTrue(href, opf.contains("href=\"" + href + "\""));
		}
		String page = IOUtils.readStreamText(zip.getInputStream(zip.getEntry("OEBPS/page001.xhtml")));
		// mediaBook is square, so its pages get a 675 by 675 viewport.
		assertTrue(page.contains("<meta name=\"viewport\" content=\"width=675,height=675\" />"));
		assertTrue(page.contains(">Waves</span></div>"));
		zip.close();
	}

	/** Records what an import reports, in order. */
	static class Recorder implements ImportListener {
		/**
		 * Calls in arrival order, such as 'progress 40' followed by 'success'.
		 */
		final List<String> calls = new ArrayList<String>();

		public void onProgress(String id, int progress) {
			calls.add("progress " + progress);
		}

		public void onError(String id) {
			calls.add("error");
		}

		public void onSuccess(String id) {
			calls.add("success");
		}

		public void onCancelled(String id) {
			calls.add("cancelled");
		}

		/**
		 * True once any of the three final calls has arrived; used as the condition given to
		 * TestShelf.await.
		 */
		boolean done() {
			return calls.contains("success") || calls.contains("error") || calls.contains("cancelled");
		}
	}

	@Test
	public void exportedEpubImportsBackWithItsPagesAndMedia() throws Exception {
		Book original = mediaBook();
		File epub = export(original);

		final Recorder recorder = new Recorder();
		Book imported = shelf.importBook(Uri.fromFile(epub), recorder);
		TestShelf.await(recorder::done);

		// The first report need only be a progress number: the regex turns a trailing positive
		// number into 0, so 'progress 37' becomes 'progress 0', and 'progress 0' stays as it is.
		assertEquals("progress 0", recorder.calls.get(0).replaceAll("[1-9]\\d*$", "0"));
		// The last two calls must be full progress, then success.
		assertEquals("progress 100", recorder.calls.get(recorder.calls.size() - 2));
		assertEquals("success", recorder.calls.get(recorder.calls.size() - 1));
		assertEquals(app.getString(R.string.toast_epub_import_good), ShadowToast.getTextOfLatestToast());
		assertEquals("Sea: shells?", imported.getTitle());
		assertEquals(3, imported.getPageCount());
		// Page data must survive export and import unchanged.
		assertEquals(original.getPageAt(1).getData(), imported.getPageAt(1).getData());
		assertEquals("picture bytes", IOUtils.readStreamText(new FileInputStream(new File(imported.getDirectory(), "CI_photo.jpg"))).trim());
		assertTrue(new File(imported.getDirectory(), "A1B2.m4a").exists());
		assertTrue(imported.getPageFile(0).exists());

		// Where the locale writes other digits, a portrait book's half pages keep the names the
		// manifest gives, and the book comes back whole.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		try {
			// A 3-page portrait book is expected to export a page004 file, and the manifest and
			// archive must agree on that ASCII-digit name.
			epub = export(TestShelf.book(PageOrientation.PORTRAIT, 3));
			ZipFile zip = new ZipFile(epub);
			assertTrue(IOUtils.readStreamText(zip.getInputStream(zip.getEntry("OEBPS/package.opf"))).contains("href=\"page004.xhtml\""));
			assertTrue(zip.getEntry("OEBPS/page004.xhtml") != null);
			zip.close();
			Recorder again = new Recorder();
			imported = shelf.importBook(Uri.fromFile(epub), again);
			TestShelf.await(again::done);
			assertEquals("success", again.calls.get(again.calls.size() - 1));
			assertEquals(3, imported.getPageCount());
		} finally {
			// Restored in finally so a failing assertion does not leave later tests on this
			// locale.
			Locale.setDefault(locale);
		}

		// A page whose wrapper sets a picture and then the text's colour keeps a white background.
		epub = new File(app.getCacheDir(), "page.epub");
		// A hand-built archive with one page entry and nothing else, enough for
		// EpubReader.loadPage.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub));
		out.putNextEntry(new ZipEntry("OEBPS/page001.xhtml"));
		out.write("<html><body><div id=\"wrapper\" style=\"background-image:url('bg.png'); color:rgb(0, 0, 0)\"></div></body></html>".getBytes("UTF-8"));
		out.close();
		EpubReader reader = new EpubReader(epub);
		// 'color' in the wrapper's style is the text colour, not the background, so only the image
		// is taken from the style.
		assertEquals(Color.WHITE, reader.loadPage(1).backgroundColor);
		assertEquals("bg.png", reader.loadPage(1).backgroundImage);
		reader.close();
	}

	@Test
	public void aFileThatIsNoEpubGivesAnErrorAndLeavesNoBook() throws Exception {
		File notEpub = TestShelf.write(app.getCacheDir(), "notes.epub", "just some text");
		Recorder recorder = new Recorder();
		// importBook returns a placeholder at once, titled as importing, before the import
		// finishes.
		Book placeholder = shelf.importBook(Uri.fromFile(notEpub), recorder);
		assertEquals(app.getString(R.string.book_title_importing), placeholder.getTitle());
		TestShelf.await(recorder::done);

		assertEquals("error", recorder.calls.get(recorder.calls.size() - 1));
		assertEquals(app.getString(R.string.toast_epub_import_bad), ShadowToast.getTextOfLatestToast());
		// After the error the placeholder is gone from the shelf and its directory removed.
		assertNull(shelf.findBook(placeholder.getId()));
		assertFalse(placeholder.getDirectory().exists());
	}

	@Test
	public void thumbnailHasTheBookShapeAndIsWhiteWithoutSnapshot() throws Exception {
		Book book = TestShelf.book(PageOrientation.LANDSCAPE, 2);
		// Asks for page 1 at 120 pixels wide; landscape pages are 4:3, so the height is 90.
		Bitmap thumbnail = book.renderPage(1, 120);
		assertEquals(120, thumbnail.getWidth());
		assertEquals(90, thumbnail.getHeight());
		// Checks the centre pixel, 60 and 45 being half of 120 and 90.
		assertEquals(Color.WHITE, thumbnail.getPixel(60, 45));
	}

	@Test
	public void closingABookRemovesOnlyFilesNoPageNames() throws Exception {
		Book book = mediaBook();
		// A picture file that no page refers to must be deleted on close.
		File unused = TestShelf.write(book.getDirectory(), "CI_old.jpg", "x");
		// A page-named file whose id is not in the book's page list must also go, while book.xml
		// and the listed pages stay.
		File strayPage = TestShelf.write(book.getDirectory(), "page_00000000-0000-0000-0000-0000000000AB.xml", "x");
		book.close();

		assertFalse(unused.exists());
		assertFalse(strayPage.exists());
		assertTrue(new File(book.getDirectory(), "CI_photo.jpg").exists());
		assertTrue(new File(book.getDirectory(), "A1B2.m4a").exists());
		assertTrue(new File(book.getDirectory(), "book.xml").exists());
		assertTrue(new File(book.getDirectory(), "page_" + book.getPageId(0) + ".xml").exists());
	}

	@Test
	public void migrationRoundsFractionalPixels() throws Exception {
		Book book = TestShelf.book(PageOrientation.SQUARE, 1);
		// Expected output rounds half up, 12.5 to 13 and -3.5 to -3, and rewrites 'top:' as 'top:
		// '.
		book.getPageAt(0).setData("<div id=\"frame0\" class=\"selectionFrame\" style=\"left: 12.5px; top:-3.5px; z-index:1\"></div>");
		book.getPageAt(0).save();

		VersionUtils.roundPixelValues(shelf);

		// Read through a newly returned shelf, so the rounded value must have been saved, not only
		// changed in memory.
		assertEquals("<div id=\"frame0\" class=\"selectionFrame\" style=\"left: 13px; top: -3px; z-index:1\"></div>",
				TestShelf.fresh().findBook(book.getId()).getPageAt(0).getData());
	}
}
