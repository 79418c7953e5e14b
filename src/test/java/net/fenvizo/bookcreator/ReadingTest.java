/*
 * Opens books in the reading activity and checks how pages are placed in its left and right web
 * views and how a page's sounds and videos play. read starts the activity with a book id and
 * reports webviewLoaded twice, once for each page view, before any page is turned. The views are
 * then checked through the last URL or data loaded into them. showPage builds the exact
 * jsbind.showPage call a view should receive for a page, so assertions compare whole strings.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.UuidUtils;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@Before
	public void setUp() throws Exception {
		TestShelf.fresh();
	}

	/** The reader as the shelf's card menu starts it, with both page views loaded. */
	private static ReadingActivity read(Book book) {
		// setup() and visible() bring the activity to resumed and attached to a window, so its
		// views have sizes that the video placement relies on.
		ReadingActivity reader = Robolectric.buildActivity(ReadingActivity.class,
				new Intent().putExtra(ReadingActivity.EXTRA_BOOK_ID, book.getId())).setup().visible().get();
		TestEditor.idle();
		// One call for each of the two page views; the idle after them runs what the reader posts
		// once both are loaded.
		reader.webviewLoaded();
		reader.webviewLoaded();
		TestEditor.idle();
		return reader;
	}

	private static WebView view(ReadingActivity reader, int id) {
		return (WebView) reader.findViewById(id);
	}

	private static String shown(ReadingActivity reader, int id) {
		return shadowOf(view(reader, id)).getLastLoadedUrl();
	}

	private static String showPage(Book book, int index, String side, boolean right) {
		// The page data is escaped for a JavaScript single-quoted literal, with a white background
		// and an empty third argument, followed by the side name and the right flag.
		return "javascript:jsbind.showPage('" + UuidUtils.escapeForJs(book.getPageAt(index).getData()) + "', 'rgb(255,255,255)', '', '"
				+ side + "', " + right + ");";
	}

	@Test
	public void spreadsShowTheCoverAlonePairsAfterItAndTurnWithTheSnapshot() throws Exception {
		Book book = TestShelf.book(PageOrientation.LANDSCAPE, 5);
		// Page 1 gets a 90 x 60 picture as its page file; a turning bitmap 90 pixels wide shows
		// that the snapshot came from this file.
		ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", book.getPageFile(1));
		ReadingActivity reader = read(book);
		// With a landscape book the cover (page 0) goes alone into the right view, while the left
		// view and the back button stay hidden.
		assertTrue(shadowOf(view(reader, R.id.rightWebview)).getLastLoadDataWithBaseURL().data.contains(TestShelf.text(0, "Page 0")));
		assertEquals(View.VISIBLE, view(reader, R.id.rightWebview).getVisibility());
		assertEquals(View.INVISIBLE, view(reader, R.id.leftWebview).getVisibility());
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.prevButton).getVisibility());

		reader.nextButtonClick(null);
		// Turning from the cover shows page 2 on the right at once; page 1 reaches the left view
		// only after a second of idling finishes the turn.
		assertEquals(showPage(book, 2, "right", false), shown(reader, R.id.rightWebview));
		Bitmap turning = ReflectionHelpers.getField(reader.findViewById(R.id.turningPage), "bitmap");
		assertEquals(90, turning.getWidth());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(showPage(book, 1, "left", false), shown(reader, R.id.leftWebview));
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.turningPage).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.prevButton).getVisibility());

		// With five pages the second turn shows pages 3 and 4, the last spread, so the next button
		// is hidden.
		reader.nextButtonClick(null);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(showPage(book, 3, "left", false), shown(reader, R.id.leftWebview));
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.nextButton).getVisibility());

		Book portrait = TestShelf.book(PageOrientation.PORTRAIT, 3);
		reader = read(portrait);
		reader.nextButtonClick(null);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// In a portrait book both views are given page 1 after one turn, and only the right view's
		// call has the right flag set to true.
		assertEquals(showPage(portrait, 1, "right", true), shown(reader, R.id.rightWebview));
		assertEquals(showPage(portrait, 1, "left", false), shown(reader, R.id.leftWebview));
	}

	@Test
	public void soundsAndVideosOfThePagePlay() throws Exception {
		TestEditor.mediaKnownByContent();
		Book book = TestShelf.book(PageOrientation.SQUARE, 3);
		TestShelf.write(book.getDirectory(), "A1.m4a", "sound one");
		TestShelf.write(book.getDirectory(), "V1.m4v", "video one");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound one"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ReadingActivity reader = read(book);

		reader.playAudio("A1.m4a");
		TestEditor.idle();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// Once the 1000 ms sound has ended, both page views are sent jsbind.resetAudioIcons().
		assertEquals("javascript:jsbind.resetAudioIcons()", shown(reader, R.id.leftWebview));
		assertEquals("javascript:jsbind.resetAudioIcons()", shown(reader, R.id.rightWebview));

		reader.playVideo("right", "V1.m4v", 100, 50, 300, 200);
		TestEditor.idle();
		VideoView video = (VideoView) reader.findViewById(R.id.videoPlayback);
		assertEquals(View.VISIBLE, video.getVisibility());
		WebView right = view(reader, R.id.rightWebview);
		// Scale is the right view's width over the book's pixel width. At a scale of 0.5 the left
		// margin is the container's left plus the view's left plus floor(50) = 50, and the width
		// is ceil(150) = 150.
		float scale = right.getWidth() / (float) book.getPixelWidth();
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) video.getLayoutParams();
		assertEquals(reader.findViewById(R.id.webviewContainer).getLeft() + right.getLeft() + (int) Math.floor(100 * scale), place.leftMargin);
		assertEquals((int) Math.ceil(300 * scale), place.width);

		// A .mov file is expected to bring up the QuickTime dialog, just as in the editor.
		reader.playVideo("left", "file:///x/Old.mov", 0, 0, 10, 10);
		TestEditor.idle();
		assertEquals(reader.getString(R.string.dialog_quicktime_playback_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
