/*
 * Shows a book as a read-only, page-turning view built from two WebViews. Each WebView loads an
 * XHTML template from assets, with the page markup, colours and book size filled in. currentSpread
 * is the single position state; getLeftPageIndex and getRightPageIndex map it to page indexes,
 * where -1 means that side is empty. Navigation changes the spread, refreshes one WebView through
 * a jsbind.showPage call, animates TurningPageView with the page appearing on the other side, then
 * refreshes that side in onTurnFinished. Page scripts call back through the "bridge" interface to
 * report loading and to start audio or video, which run on the UI thread.
 */
package net.fenvizo.bookcreator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

import net.fenvizo.bookcreator.epub.MarkupValidator;
import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.FontFace;
import net.fenvizo.bookcreator.model.Page;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.BillingUtils;
import net.fenvizo.bookcreator.util.BitmapUtils;
import net.fenvizo.bookcreator.util.ColorUtils;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.UuidUtils;
import net.fenvizo.bookcreator.view.ReadingWebView;
import net.fenvizo.bookcreator.view.TurnDirection;
import net.fenvizo.bookcreator.view.TurnListener;
import net.fenvizo.bookcreator.view.TurningPageView;
import net.fenvizo.bookcreatorfree.R;

@SuppressLint("SetJavaScriptEnabled")
public class ReadingActivity extends Activity implements TurnListener {

	public static final String EXTRA_PAGE_NUM = "net.fenvizo.bookcreator.pagenum";
	public static final String EXTRA_BOOK_ID = "net.fenvizo.bookcreator.bookid";

	private Book book;
	/**
	 * Index of the spread on screen; it is -1 only until onCreate resolves it from saved state or
	 * the intent. In portrait books each spread is one page; in landscape books spread 0 holds the
	 * cover alone and spread s holds pages 2s-1 and 2s.
	 */
	private int currentSpread;
	TurningPageView turningPage;
	private VideoView videoView;
	ReadingWebView leftWebView;
	ReadingWebView rightWebView;
	
	/**
	 * Counts webviewLoaded callbacks so that something happens only once both WebViews report
	 * their template as loaded.
	 */
	private int loadedWebViewCount;
	
	private LinearLayout webViewContainer;
	/**
	 * Taken from the application singleton when the activity is constructed, before onCreate runs.
	 */
	private Tracker tracker = ApplicationBookCreator.getInstance().getTracker();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker.setScreenName("Preview Activity");
		String billType = BillingUtils.getUserType();
		tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, billType).build());
		
		this.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.reading_mode_background));
		
		BookShelf bookshelf = BookShelf.getInstance(this);

		Intent i = getIntent();
		String bookId = i.getStringExtra(EXTRA_BOOK_ID);
		Log.d("ReadingActivity", "onCreate with book:" + bookId);
		this.book = bookshelf.findBook(bookId);
		if (this.book == null) {
			throw new RuntimeException("Could not load book with id " + bookId);
		}

		if (book.getLayout() == PageOrientation.PORTRAIT && DialogUtils.isScreenLarge(this)) {
			setContentView(R.layout.activity_reading_2);
		}
		else {
			setContentView(R.layout.activity_reading);
		}
		
		this.currentSpread = -1;
		this.loadedWebViewCount = 0;
		
		// A saved spread takes precedence over the page in the intent, so the position survives
		// recreation of the activity.
		if (savedInstanceState != null) {
			this.currentSpread = savedInstanceState.getInt("mCurrentSpread", -1);
		}

		if (this.currentSpread == -1) {
			// The requested page is clamped to 0..pageCount-1 before being converted to a spread.
			int pageNumber = i.getIntExtra(EXTRA_PAGE_NUM,0);
			if (pageNumber <0) {
				pageNumber = 0;
			}
			else if (pageNumber >= book.getPageCount()) {
				pageNumber = book.getPageCount() -1;
			}
			if (book.getLayout() == PageOrientation.PORTRAIT) {
				this.currentSpread = pageNumber;
			}
			else {
				// Example: page 3 gives ceil(1.5)=2 and page 4 gives ceil(2.0)=2, both on spread
				// 2, which shows pages 3 and 4; page 0, the cover, gives spread 0.
				this.currentSpread = (int)Math.ceil(pageNumber / 2.0);
			}
		}

		// main container
		webViewContainer = (LinearLayout) findViewById(R.id.webviewContainer);
		
		logState();

		hideNavButtons();

		// turning page
		turningPage = (TurningPageView)findViewById(R.id.turningPage);
		// The turning view and both WebViews stay invisible while the templates load.
		turningPage.setVisibility(View.INVISIBLE);
		turningPage.setBookLayout(book.getLayout());
		
		// web views

		leftWebView = (ReadingWebView)findViewById(R.id.leftWebview);
		rightWebView = (ReadingWebView)findViewById(R.id.rightWebview);
		
		leftWebView.setBookLayout(book.getLayout());
		rightWebView.setBookLayout(book.getLayout());

		leftWebView.setVisibility(View.INVISIBLE);
		rightWebView.setVisibility(View.INVISIBLE);

		// Each WebView gets the full template once here; later page changes go through updatePage
		// instead of reloading it.
		loadSpread(leftWebView, this.getLeftPageIndex());
		loadSpread(rightWebView, this.getRightPageIndex());

		videoView = (VideoView) findViewById(R.id.videoPlayback);
		videoView.setOnTouchListener(new ReadingTouchListener(this));
	}


	/**
	 * Enables JavaScript, exposes this activity to page scripts as "bridge", and uses a wide
	 * viewport with overview mode so the fixed-size page is fitted to the view. It then loads the
	 * template with every placeholder replaced. With pageIndex -1 no page markup is inserted and
	 * the background stays white.
	 */
	private void loadSpread(WebView webview, int pageIndex) {

		webview.setBackgroundColor(ContextCompat.getColor(this, R.color.reading_mode_background));
		webview.clearCache(true);
		webview.addJavascriptInterface(this, "bridge");

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// The chrome client is attached only in debuggable builds.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			webview.setWebChromeClient(new ReadingChromeClient(this));
		}
		
		ReadingWebViewClient client = new ReadingWebViewClient(this);
		webview.setWebViewClient(client);
		
		String template = readTemplate();

		StringBuilder sb = new StringBuilder();
		// Each bundled font becomes one CSS rule per line, inserted at ###FONTDECLARATIONS###.
		for (FontFace font: FontFace.getBundledFonts()) {
			sb.append(font.toCssRule(true) + "\n");
		}
		
		String markup = template.replace("###FONTDECLARATIONS###", sb.toString());
		
		String bgColor = "rgb(255,255,255)";
		String bgImage = "";
		if (pageIndex >= 0) {
			Page page = book.getPageAt(pageIndex);

			if (page != null) {
				markup = markup.replace("<!-- MAINDIV -->", MarkupValidator.markVideos(page.getData()));
				bgColor = ColorUtils.colorToString(page.getBackgroundColor());
				bgImage = page.getBackgroundImage1();
				// Example: "bg.png" becomes "url('bg.png') 0 0 / cover", a CSS background
				// shorthand that anchors the image at the top left and scales it to cover the
				// page; an empty name leaves ###BGIMAGE### blank.
				if (!bgImage.equals("")) {
					bgImage = "url('" + bgImage + "') 0 0 / cover";
				}
			}
		}
		markup = markup.replace("###BGCOLOR###", bgColor);
		markup = markup.replace("###BGIMAGE###",bgImage);
		markup = markup.replace("###PAGETYPE###", getPageSide(webview));
		markup = markup.replace("###BOOKWIDTH###", book.getPixelWidth() + "");
		markup = markup.replace("###BOOKHEIGHT###", book.getBaseHeight() + "");
		// In portrait books every spread after the cover shows the same page index in both views;
		// only the right view then gets the "right" class, and every other case gets "left".
		if (book.getLayout() == PageOrientation.PORTRAIT && 
			webview == rightWebView && 
			pageIndex > 0) {
			markup = markup.replace("###LEFT-RIGHT-CLASS###", "right");
		}
		else {
			markup = markup.replace("###LEFT-RIGHT-CLASS###", "left");
		}
		// The base URL is the book directory with a trailing slash, so relative references in the
		// page markup, such as images, resolve to files inside it.
		String baseUrl = Uri.fromFile(this.book.getDirectory()).toString();
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}

		// Loaded with the application/xhtml+xml mime type so the template is parsed as XHTML
		webview.loadDataWithBaseURL(baseUrl, markup, "application/xhtml+xml", "utf-8", null);
	}

	/**
	 * Reads the asset line by line and joins the lines with the platform line separator. The
	 * reader is closed in finally even when reading fails, and an IOException becomes a
	 * RuntimeException, so a missing template ends the activity.
	 */
	private String readTemplate() {
		try {
			AssetManager mgr = getAssets();
			InputStream is = mgr.open("reading/reading.xhtml");
			InputStreamReader isr = new InputStreamReader(is, Charset.forName("UTF-8"));
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder builder = new StringBuilder();
			String line;
			String ls = System.getProperty("line.separator");
			try {
				while ((line = reader.readLine()) != null) {
					builder.append(line);
					builder.append(ls);
				}
			}
			finally {
				if (reader != null) {
					reader.close();
				}
			}
			return builder.toString();
		}
		catch (IOException e) {
			throw new RuntimeException("Could not read template markup", e);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate under the same key.
		outState.putInt("mCurrentSpread", this.currentSpread);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onStart(){
		super.onStart();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Audio is paused and any video is stopped and hidden whenever the activity leaves the
		// foreground.
		AudioPlayer.getInstance().pause();
		hideVideo();
	}

	
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared player would otherwise resume this sound in the editor with this reader's callback.
		AudioPlayer.getInstance().stop();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// Replaces the default exit animation with a fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Refreshes an already loaded WebView without reloading the template. Index -1 hides the view.
	 * Otherwise it calls jsbind.showPage with the page markup, background colour, background
	 * image, side, and a bare true/false flag. A null page leaves the view visible with its
	 * previous content.
	 */
	private void updatePage(WebView webview, int pageIndex) {
		if (pageIndex == -1) {
			webview.setVisibility(View.INVISIBLE);
		}
		else {
			webview.setVisibility(View.VISIBLE);
			Page page = book.getPageAt(pageIndex);
			if (page != null) {
				String isRightPage;
				if (book.getLayout() == PageOrientation.PORTRAIT && 
						pageIndex > 0 && 
						webview == rightWebView) {
					isRightPage = "true";
				}
				else {
					isRightPage = "false";
				}
				String bgColor = UuidUtils.escapeForJs(ColorUtils.colorToString(page.getBackgroundColor()));
				String bgImage = "";
				if (!page.getBackgroundImage1().equals("") && 
						book.getLayout() == PageOrientation.PORTRAIT && 
						isRightPage.equals("true")) {
					// A right-hand portrait page uses a variant image, so "bg.png" becomes
					// "url('bg-PortraitRight.png')". The string arguments pass through
					// UuidUtils.escapeForJs because they are placed inside single-quoted
					// JavaScript literals.
					bgImage = UuidUtils.escapeForJs("url('" + page.getBackgroundImage1().replace(".png", "-PortraitRight.png") + "')");
				}
				else if (!page.getBackgroundImage1().equals("")) {
					bgImage = UuidUtils.escapeForJs("url('" + page.getBackgroundImage1() + "')");
				}
				String pageText = UuidUtils.escapeForJs(MarkupValidator.markVideos(page.getData()));
				webview.loadUrl("javascript:" + String.format("jsbind.showPage('%s', '%s', '%s', '%s', %s);", pageText, bgColor, bgImage, getPageSide(webview), isRightPage));
			}
		}
	}
	

	/**
	 * Does nothing on spread 0. Otherwise the left page of the new spread goes straight into the
	 * left view, and the new right page is drawn by the backward turn; onTurnFinished then loads
	 * it into the right view. The navigation buttons stay hidden until updateNavButtons is called.
	 */
	public void prevButtonClick(View view) {
		Log.d("ReadingActivity", "in prevButtonClick");
		if (this.currentSpread != 0) {
			hideNavButtons();
			this.currentSpread--;
			int indexOfFrontPage = getLeftPageIndex();
			updatePage(leftWebView, indexOfFrontPage);
			turnPage(TurnDirection.BACKWARD, getRightPageIndex());			
		}
	}

	public void nextButtonClick(View view) {
		Log.d("ReadingActivity", "in nextButtonClick");
		logState();
		// Acts only when a later spread exists, mirroring prevButtonClick: the right view is
		// updated at once, and the left page is drawn by the turn and loaded in onTurnFinished.
		if (this.currentSpread < (getSpreadCount() -1)) {
			hideNavButtons();
			this.currentSpread++;
			int indexOfLastPage = getRightPageIndex();
			updatePage(rightWebView, indexOfLastPage);
			turnPage(TurnDirection.FORWARD, getLeftPageIndex());
		}
	}

	
	/**
	 * Pauses audio and hides video, then builds the bitmap of the revealed page. It uses the saved
	 * page image when the file exists and decodes; otherwise it uses a white bitmap of the book
	 * size. Portrait pages after the cover get double width, e.g. 2 × 600 = 1200 px.
	 */
	private void turnPage(TurnDirection direction, int nextPageIndex) {
		AudioPlayer.getInstance().pause();
		
		hideVideo();
		
		Bitmap newPageBmp = null;
		File newPageFile = this.book.getPageFile(nextPageIndex);
		if (newPageFile.exists()) {
			newPageBmp = BitmapFactory.decodeFile(newPageFile.getPath());
		}
		if (newPageBmp == null) {
			int iWidth = this.book.getPixelWidth();
			if (this.book.getLayout() == PageOrientation.PORTRAIT && nextPageIndex > 0) {
				iWidth = 2 * iWidth;
			}
			newPageBmp = BitmapUtils.getWhiteBitmap(iWidth, this.book.getBaseHeight());
		}
		
		this.turningPage.startTurn(direction, newPageBmp, this);
	}
	
	
	
	/**
	 * Completes a turn by loading the page the animation showed into its WebView: the left view
	 * for FORWARD and the right view for BACKWARD. HideLoadingRunnable is then posted with a 300
	 * ms delay through the left view.
	 */
	@Override
	public void onTurnFinished(TurnDirection direction) {
		Log.d("ReadingActivity", "in onTurnFinished:" + direction.toString());
		if (direction == TurnDirection.FORWARD) {
			updatePage(leftWebView, getLeftPageIndex());
		}
		else {
			updatePage(rightWebView, getRightPageIndex());			}
		this.leftWebView.postDelayed(new HideLoadingRunnable(this), 300);
	}
	

	/**
	 * Called from page script, not on the UI thread. Only the second call posts ShowPagesRunnable;
	 * the counter is never reset, so later calls do nothing.
	 */
	@JavascriptInterface
	public void webviewLoaded() {
		Log.d("ReadingActivity", "webviewLoaded");
		this.loadedWebViewCount++;
		if (this.loadedWebViewCount == 2) {
			runOnUiThread(new ShowPagesRunnable(this));	
		}
	}


	@JavascriptInterface
	public void playAudio(String audioFilename) {
		Log.d("ReadingActivity", "playAudio:" + audioFilename);
		// Playback is started on the UI thread
		runOnUiThread(new PlayAudioFileRunnable(this, audioFilename));
	}
	
	/**
	 * Runs on the UI thread through PlayAudioFileRunnable and hides any video first. If the name
	 * resolves outside the book directory, it is logged and nothing plays.
	 */
	void playAudioFile(String audioFilename) {
		AudioIconsResetListener listener = new AudioIconsResetListener(this);
		hideVideo();
		File audioFile = resolveBookFile(audioFilename);
		if (audioFile == null) {
			Log.w("ReadingActivity", "Audio file is outside the book directory: " + audioFilename);
			return;
		}
		AudioPlayer.getInstance().play(this, audioFile, listener);	
	}

	/**
	 * Returns the file only if its canonical path starts with the book directory's canonical path
	 * plus a separator; otherwise it returns null, also when canonicalizing fails. Example:
	 * "audio/a.mp3" is returned, while "../other/a.mp3" gives null. The trailing separator keeps a
	 * sibling such as "book1x" from matching "book1".
	 */
	private File resolveBookFile(String filename) {
		File base = this.book.getDirectory();
		File file = new File(base, filename);
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		}
		catch (IOException e) {
			Log.w("ReadingActivity", "Could not resolve file: " + filename, e);
		}
		return null;
	}


	@JavascriptInterface
	public void pauseAudio() {
		Log.d("ReadingActivity", "in pauseAudio");
		AudioPlayer.getInstance().pause();
	}


	@JavascriptInterface
	public void playVideo(String webViewIndex, String videoFilenameWithPath, int left, int top, int width, int height) {
		// Only the last path segment is kept, so "media/clip.mp4" becomes "clip.mp4", which
		// showVideo resolves against the book directory itself.
		String videoFilenameOnly = Uri.parse(videoFilenameWithPath).getLastPathSegment();
		runOnUiThread(new ShowVideoRunnable(this, webViewIndex, videoFilenameOnly, left, top, width, height));
	}
	
	/**
	 * Places the VideoView over the video's rectangle, which the page script gives in book pixel
	 * coordinates, and starts playback. A missing or out-of-directory file is logged and skipped.
	 */
	final void showVideo(String webViewIndex, String videoFilename, int left, int top, int width, int height) {
		Log.d("ReadingActivity", "playVideo2:" + videoFilename + ", pageType=" + webViewIndex);
		Log.d("ReadingActivity", String.format("left:%d, top:%d, width:%d, height:%d", left, top, width, height));
		// QuickTime videos are not played; a dialog is shown instead
		if (videoFilename.toLowerCase(Locale.US).endsWith(".mov")) {
			DialogUtils.showMessage(this, R.string.dialog_quicktime_playback_title, R.string.dialog_quicktime_playback_message);
		}
		else {
			File videoFile = resolveBookFile(videoFilename);
			if (videoFile == null) {
				Log.w("ReadingActivity", "Video file is outside the book directory: " + videoFilename);
				return;
			}
			
			// Audio is paused and the audio icons are reset in both views before the video starts.
			AudioPlayer.getInstance().pause();
			this.leftWebView.loadUrl("javascript:jsbind.resetAudioIcons()");
			this.rightWebView.loadUrl("javascript:jsbind.resetAudioIcons()");
			
			WebView activeWebView = this.leftWebView;
			if (webViewIndex.equals("right")) {
				activeWebView = this.rightWebView;
			}
			// right media always goes to left web view for portrait spreads - except for cover
			if (this.book.getLayout() == PageOrientation.PORTRAIT && this.currentSpread > 0) {
				activeWebView = this.leftWebView;
			}
			
			float webviewWidth = activeWebView.getWidth();
			float webviewHeight = activeWebView.getHeight();
			
			// Example: a 600 px wide view on a 1200 px book gives scaleX 0.5, so left 101 becomes
			// floor(50.5)=50 plus the container and view offsets, and width 301 becomes
			// ceil(150.5)=151. Position rounds down and size rounds up.
			float scaleX = webviewWidth / this.book.getPixelWidth();
			float scaleY = webviewHeight / this.book.getBaseHeight();
			
			int calculatedLeft = this.webViewContainer.getLeft() + activeWebView.getLeft() + (int)Math.floor((float)left * scaleX);
			int calculatedWidth = (int)Math.ceil((float)width * scaleX);
			
			int calculatedTop = this.webViewContainer.getTop() + activeWebView.getTop() + (int)Math.floor((float)top * scaleY);
			int calculatedHeight = (int)Math.ceil((float)height * scaleY);
			
			Log.d("ReadingActivity", String.format("scaled left:%d, top:%d, width:%d, height:%d", 
			calculatedLeft,
			calculatedTop,
			calculatedWidth,
			calculatedHeight));
			
			// The cast requires the VideoView's parent to be a RelativeLayout, whose margins then
			// place it.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
			
			layoutParams.leftMargin = calculatedLeft;
			layoutParams.topMargin = calculatedTop;
			layoutParams.width = calculatedWidth;
			layoutParams.height = calculatedHeight;

			videoView.setLayoutParams(layoutParams);
			videoView.setVisibility(View.VISIBLE);
			videoView.setOnCompletionListener(new PlaybackCompletionListener(this));

			videoView.setVideoPath(videoFile.getPath());
			videoView.start();
		}		
	}
	
	
	/**
	 * Detaches the completion listener, stops playback if running, and hides the view. Does
	 * nothing while videoView is unassigned, since onCreate sets it last.
	 */
	final void hideVideo() {
		if (videoView != null) {
			videoView.setOnCompletionListener(null);
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			videoView.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Portrait books have one spread per page. Landscape books show the cover alone, then pairs,
	 * giving ceil((n+1)/2): 5 pages give 3 spreads (0 | 1,2 | 3,4), and 4 pages also give 3, with
	 * page 3 alone on the last spread.
	 */
	private int getSpreadCount() {
		if (book.getLayout() == PageOrientation.PORTRAIT) {
			return book.getPageCount();
		}
		else {
			return (int)Math.ceil(((double)(book.getPageCount() + 1)) / 2);
		}
	}
	
	
	/**
	 * Spread 0 has no left page in either layout, so the cover appears only on the right. Portrait
	 * books return the same index as the right side; landscape books return 2s-1.
	 */
	final int getLeftPageIndex() {
		if (this.currentSpread == 0) {
			return -1;
		}
		else if (this.book.getLayout() == PageOrientation.PORTRAIT) {
			return currentSpread;
		}
		else {
			return currentSpread * 2 - 1;
		}
	}
	

	final int getRightPageIndex() {
		if (this.book.getLayout() == PageOrientation.PORTRAIT) {
			return currentSpread;
		}
		else {
			// Landscape right page is 2s, or -1 past the last page, e.g. spread 2 of a 4-page
			// book.
			int right = currentSpread * 2;
			if (right >= book.getPageCount()) {
				return -1;
			}
			else {
				return right;
			}
		}
	}

	
	private String getPageSide(WebView webview) {
		// Fills ###PAGETYPE### and the side argument of showPage.
		return webview == rightWebView ? "right" : "left";
	}

	
	private void logState() {
		Log.d("ReadingActivity", "mCurrentSpread=" + this.currentSpread);
		Log.d("ReadingActivity", "getNoSpreads()=" + getSpreadCount());
		Log.d("ReadingActivity", "mBook.getPageCount()=" + this.book.getPageCount());
		Log.d("ReadingActivity", "getLeftPageIndex()=" + getLeftPageIndex());
		Log.d("ReadingActivity", "getRightPageIndex()=" + getRightPageIndex());
	}

	
	private void hideNavButtons() {
		ImageButton prevButton = (ImageButton) findViewById(R.id.prevButton);
		ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);
		prevButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Hides prev on the first spread and next on the last; spreads in between show both.
	 */
	final void updateNavButtons() {

		ImageButton prevButton = (ImageButton) findViewById(R.id.prevButton);
		ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);

		if (this.currentSpread <= 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		else if (this.currentSpread >= getSpreadCount() - 1) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}
		else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}
}
