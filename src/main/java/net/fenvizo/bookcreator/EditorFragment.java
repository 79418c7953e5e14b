/*
 * Hosts a WebView page editor for one book, picked by the activity's intent, and drives it through
 * jsbind JavaScript calls. loadXhtml builds the page from an asset template by filling in a
 * viewport width, a startup script and font declarations. Commands issued before the page calls
 * markupIsLoaded are queued in pendingJavascript, then either inlined into that startup script or
 * flushed in one batch when the callback arrives; the queue and page index survive recreation
 * through the saved-instance bundle. The page calls back through the "Android" interface on a
 * WebView thread, and several of those callbacks hop to the UI thread. saveChanges reads the
 * page's state back into the Page model and flags a screenshot, which saveScreenshots crops to
 * getPageRect.
 */
package net.fenvizo.bookcreator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.ElementType;
import net.fenvizo.bookcreator.model.FontFace;
import net.fenvizo.bookcreator.model.KeyValue;
import net.fenvizo.bookcreator.model.Page;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.model.TextAlignment;
import net.fenvizo.bookcreator.model.TextFlag;
import net.fenvizo.bookcreator.model.TextPair;
import net.fenvizo.bookcreator.model.TextStyle;
import net.fenvizo.bookcreator.model.TitledText;
import net.fenvizo.bookcreator.epub.MarkupValidator;
import net.fenvizo.bookcreator.util.ColorUtils;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.DisplayUtils;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.UuidUtils;
import net.fenvizo.bookcreator.view.SelfieWebView;
import net.fenvizo.bookcreatorfree.R;

/**
 * JavaScript is enabled on purpose because every edit, read-back and media action goes through
 * script in the loaded page; the annotation only silences the lint warning for that.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EditorFragment extends Fragment {
    private static final String LOG_TAG = "EditorFragment";
    /**
     * Looked up in onCreateView by the intent's book id; a missing book makes view creation throw,
     * so later methods assume it is non-null.
     */
    private Book book;
    /**
     * Index into the book's pages; it decides single or double spread width in calculatePageSize
     * and getPageRect, and the side string in buildSpreadScript.
     */
    private int pageIndex;
    private Page page;
    /**
     * Virtual viewport size in page pixels, cached by getWebviewSize; null means it is recomputed
     * from the WebView's current size on next use.
     */
    private Point webviewSize;
    /**
     * Style of the most recent setTextItemProperties or fontSizeChanging call, sent along with
     * every updateText command.
     */
    private TextStyle textSettings;
    /**
     * Stays false until the page calls markupIsLoaded; while false, the synchronized add and
     * update methods queue their script instead of running it.
     */
    private boolean webviewReady;
    /**
     * Commands waiting for the page; loadXhtml inlines and clears them, markupIsLoaded flushes
     * anything added after that.
     */
    private ArrayList<String> pendingJavascript;
    /**
     * Set by playAudio or the page's mediaIsPlaying callback, so stopMediaPlaying only asks the
     * page to stop media when something was started.
     */
    private boolean mediaPlaying;
    /**
     * On-screen pixels per viewport pixel; 0 means not yet computed, and getWebviewSize only sets
     * it while it is 0.
     */
    float webviewScale = 0;
    EditorBridge listener;
    SelfieWebView webView;
    private VideoView videoView;
    /**
     * True when saved markup changed or a snapshot file is missing; it is cleared only by a
     * successful saveScreenshots and is kept across recreation.
     */
    private boolean screenshotNeeded;
    private Tracker tracker;

    /**
     * listener is the host activity, which must implement EditorBridge; it receives editor-ready,
     * editing-enabled and selected-index calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(LOG_TAG, "onAttach");
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (EditorBridge) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EditorListener");
        }
    }

    /**
     * The tracker comes from the application singleton and is used without null checks in the add,
     * update and error paths, which rely on it having been fetched here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tracker = ApplicationBookCreator.getInstance().getTracker();
        Log.d(LOG_TAG, "Tracker in Fragment = " + this.tracker);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * These keys are read back in onCreateView; the queue is stored only when non-empty, and a
     * missing key there leaves a fresh empty list.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.i(LOG_TAG, "onSaveInstanceState");
        savedInstanceState.putInt("mPageIndex", pageIndex);
        savedInstanceState.putBoolean("mScreenshotNeeded", screenshotNeeded);
        if (pendingJavascript != null && pendingJavascript.size() > 0) {
            Log.d(LOG_TAG, "Saving pending javascript for next run");
            savedInstanceState.putStringArrayList("mPendingJavascript",
                    pendingJavascript);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "onPause");
    }

    /**
     * Order matters: the book and page must be loaded before the WebView is configured, and the
     * state fields must be reset before the deferred refresh is posted.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_editor, container, false);
        Activity activity = getActivity();

        // The book id comes from an intent extra, not from fragment arguments, so every host
        // activity must supply it.
        String bookId = activity.getIntent().getStringExtra(
                "net.fenvizo.bookcreator.bookid");
        Log.d(LOG_TAG, "onCreateView with book:" + bookId);
        book = BookShelf.getInstance(activity).findBook(bookId);
        if (book == null) {
            throw new RuntimeException("Could not load the book with id "
                    + bookId);
        }
        // On recreation the saved page index and screenshot flag are restored; a fresh start
        // always opens at page 0.
        if(savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("mPageIndex");
            screenshotNeeded = savedInstanceState.getBoolean("mScreenshotNeeded");
            Log.d(LOG_TAG, "onCreateView.mScreenshotNeeded=" + screenshotNeeded);
        }
        else{
            pageIndex = 0;
            screenshotNeeded = false;
        }
        // Clamps a restored index to the last page; for example, a saved index of 5 in a
        // three-page book becomes 2, and with zero pages it becomes -1.
        if(pageIndex >= book.getPageCount()) {
            pageIndex = book.getPageCount() - 1;
        }
        Log.d(LOG_TAG, "Loading page " + pageIndex);
        page = book.getPageAt(pageIndex);
        if (page == null) {
            throw new RuntimeException("Could not load page 0");
        }

        this.webView = (SelfieWebView) v.findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(
                R.color.primary_background));

        // Remote web-contents debugging exists from KitKat on and is switched on only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        WebSettings webviewSettings = webView.getSettings();
        // Wide viewport mode makes the page honour the viewport meta tag that loadXhtml injects,
        // and overview mode zooms out so that virtual width fits the view.
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setDomStorageEnabled(true);
        webviewSettings.setUseWideViewPort(true);
        webviewSettings.setLoadWithOverviewMode(true);
        // The chrome client is chosen by the debuggable flag of the installed app, not by the
        // build type constant.
        if (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            webView.setWebChromeClient(new MarkupConsoleClient(this));
        } else {
            webView.setWebChromeClient(new EditorChromeClient(
                    this));
        }
        // Exposes this fragment's @JavascriptInterface methods to the page as the global Android
        // object; the startup script ends with Android.markupIsLoaded().
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new EditorWebViewClient(
                this));

        // Reset on every view creation so that a recreated view recomputes its viewport size and
        // waits again for markupIsLoaded.
        webviewSize = null;
        textSettings = new TextStyle();
        webviewReady = false;
        pendingJavascript = new ArrayList<String>();
        mediaPlaying = false;

        // A queue saved before recreation replaces the empty list, so those commands are inlined
        // into the next loadXhtml startup script.
        if (savedInstanceState != null) {
            ArrayList<String> loadedJavascript = savedInstanceState
                    .getStringArrayList("mPendingJavascript");
            if (loadedJavascript != null) {
                pendingJavascript = loadedJavascript;
            }
        }

        videoView = (VideoView) v.findViewById(R.id.videoPlayback);
        videoView.setOnTouchListener(new VideoTouchListener(this));
        // The refresh is posted through the WebView's message queue instead of running inside
        // onCreateView, which returns the view first.
        webView.post(new FragmentRefreshRunnable(this));
        webView.setEventListener(new EditorSelectionListener(this));

        return v;
    }
    @Override
    public void onResume() {
        Log.i(LOG_TAG, "onResume");
        super.onResume();
    }
    /**
     * Searches viewport widths from page width + 50 to + 500 in steps of 10, with height matching
     * the window's aspect ratio, and returns the first size whose gap above the page, converted
     * back to screen pixels, reaches 104dp. For example, with a 768x1024 page, a 1080x1920 window
     * and minPx at 312, offsets 50 to 80 give gaps of about 284 to 308, and offset 90 gives
     * 858x1525 with a gap of about 315, which is returned. If no offset qualifies, the +500 size
     * is returned.
     */
    private Point calculatePageSize(int windowWidth, int windowHeight) {
        int webviewWidth = 0;
        int webviewHeight = 0;
        int maximumPageWidth = book.getPixelWidth();
        // Portrait books past index 0 show two pages side by side, so the spread is twice the page
        // width.
        if (book.getLayout() == PageOrientation.PORTRAIT
                && pageIndex > 0) {
            maximumPageWidth = book.getPixelWidth() * 2;
        }
        int minPx = DisplayUtils.dpToPx(getActivity(), 104);

        float windowRatio = (float) windowHeight / windowWidth;
        // widen the webview until the gap above the page is large enough
        for (int i = 50; i <= 500; i += 10) {
            Log.d(LOG_TAG, "Checking with offset" + i);
            webviewWidth = maximumPageWidth + i;
            webviewHeight = (int) (webviewWidth * windowRatio);

            float topgap = ((webviewHeight - book.getBaseHeight()) / 2.0f) / webviewHeight
                    * windowHeight;

            if (topgap >= minPx) {
                return new Point(webviewWidth, webviewHeight);
            }
        }
        return new Point(webviewWidth, webviewHeight);
    }
    /**
     * Computes the size once and caches it. Portrait or square windows use calculatePageSize and
     * scale by width; landscape windows make the viewport baseHeight + 50 tall, widen it to the
     * window's aspect and scale by height. For example, a 1920x1080 window with baseHeight 1024
     * gives 1909x1074 and a scale of about 1.0056. Because the scale is only set while it is 0,
     * callers that need a new layout must clear both webviewSize and webviewScale, as showPage
     * does.
     */
    private Point getWebviewSize() {
        if (webviewSize == null) {
            // Uses the WebView's measured size, so calling this before layout would cache sizes
            // derived from zero dimensions.
            int windowWidth = webView.getWidth();
            int windowHeight = webView.getHeight();
            Log.d(LOG_TAG, "WebView has dimensions " + windowWidth + "x"
                    + windowHeight);

            int webviewWidth;
            int webviewHeight;
            if (windowWidth <= windowHeight) {
                Point webviewDims = calculatePageSize(windowWidth, windowHeight);
                webviewWidth = webviewDims.x;
                webviewHeight = webviewDims.y;
                if (webviewScale == 0) {
                    webviewScale = ((float) windowWidth) / webviewWidth;
                    Log.d(LOG_TAG,
                            "Setting webview scale to " + webviewScale);
                }
            } else {
                webviewHeight = book.getBaseHeight() + 50;
                float windowRatio = (float) windowWidth / windowHeight;
                webviewWidth = (int) (webviewHeight * windowRatio);
                if (webviewScale == 0) {
                    webviewScale = ((float) windowHeight) / webviewHeight;
                    Log.d(LOG_TAG,
                            "Setting webview scale to " + webviewScale);
                }
            }
            webviewSize = new Point(webviewWidth, webviewHeight);
        }
        return webviewSize;
    }
    /**
     * Synchronized with the queueing methods so that a command cannot be added between copying
     * pendingJavascript into the markup and replacing the list. If the fragment is detached it
     * returns without loading; a missing asset template throws.
     */
    final synchronized void loadXhtml() {
        Log.d(LOG_TAG, "loadXhtml");
        if (getActivity() == null) {
            Log.e(LOG_TAG, "getActivity() is null");
            return;
        }

        String markup = IOUtils.loadMarkupFromAssets(getActivity());
        if (markup == null) {
            throw new RuntimeException("Could not read markup");
        }

        Log.d(LOG_TAG, "loadXhtml. webview getWidth=" + webView.getWidth()
                + ", getHeight=" + webView.getHeight());

        Point size = getWebviewSize();
        String viewportSetting = String.format(Locale.US,
                "<meta name=\"viewport\" content=\"width=%d\"></meta>",
                size.x);
        Log.d(LOG_TAG, viewportSetting);
        // The template placeholders are plain text markers, replaced verbatim; a marker missing
        // from the template simply leaves the markup unchanged.
        markup = markup.replace("<!-- AAAVIEWPORTAAA -->", viewportSetting);

        StringBuilder setState = new StringBuilder();
        String backgroundColor = UuidUtils.escapeForJs(ColorUtils
                .colorToString(page.getBackgroundColor()));
        String backgroundImage1 = UuidUtils
                .escapeForJs(page.getBackgroundImage1());
        // The first background image is passed twice, and the SDK level is handed to the page
        // script as the final argument.
        setState.append(String
                .format(Locale.US,
                        "jsbind.setStateAndroid(%d, %d, %d, %d, true, true, false, '%s', '%s', '%s', %d);",
                        size.x, size.y, book.getPixelWidth(),
                        book.getBaseHeight(), backgroundColor, backgroundImage1,
                        backgroundImage1, Build.VERSION.SDK_INT)
                + '\n');

        setState.append(buildSpreadScript() + '\n');
        if (pendingJavascript != null) {
            for (String javaScript : pendingJavascript) {
                setState.append(javaScript + '\n');
            }
        }
        // The queued commands are now part of the markup, so the list is replaced; otherwise
        // markupIsLoaded would run them a second time.
        pendingJavascript = new ArrayList<String>();

        // Appended last, so webviewReady turns true only after every inlined command has run in
        // the page.
        setState.append("Android.markupIsLoaded();");

        Log.d(LOG_TAG,
                "Loading markup with\n" + setState.toString());

        markup = markup.replace("// AAASETSTATEAAA",
                setState.toString());

        StringBuilder cssSettings = new StringBuilder();
        StringBuilder fontLoader = new StringBuilder();
        // Each bundled face gets a CSS rule plus a span styled in that face, inserted at the
        // font-loader marker.
        for (FontFace fontFace : FontFace.getBundledFonts()) {
            cssSettings.append(fontFace.toCssRule(true) + '\n');
            String bold = fontFace.bold ? "bold" : "normal";
            String italic = fontFace.italic ? "italic" : "normal";
            fontLoader
                    .append(String
                            .format("<span style=\"font-family:'%s';font-weight:%s;font-style:%s\">%s</span>\n",
                                    fontFace.fontFamily, bold, italic,
                                    fontFace.fontFamily));
        }
        markup = markup.replace("/* FONTDECLARATIONS */",
                cssSettings.toString()).replace("<!-- FONTLOADER -->",
                fontLoader.toString());
        // In portrait books the WebView's gutter height is set to the on-screen page rectangle's
        // height, which also forces getWebviewSize to compute the size and scale if it has not
        // already.
        if (book.getLayout() == PageOrientation.PORTRAIT) {
            Rect pageRect = getPageRect();
            webView.setGutterHeight(pageRect.bottom - pageRect.top);
        }

        // A trailing slash makes relative file names in the markup resolve inside the book
        // directory rather than against its parent.
        String baseUrl = Uri.fromFile(book.getDirectory()).toString();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        webView.loadDataWithBaseURL(baseUrl, markup,
                "application/xhtml+xml", "utf-8", null);
    }

    /**
     * Builds the showSpread call for the current page: its markup with videos marked, the layout
     * mode, and the colour and image for each side. Mode is "double" for portrait books past index
     * 0; otherwise even indices are "right" and odd ones "left". For example, index 0 gives
     * "right", and index 3 gives "left" in landscape but "double" in portrait. All strings go
     * through escapeForJs because they sit inside single quotes.
     */
    private String buildSpreadScript() {
        String backgroundData = UuidUtils.escapeForJs(MarkupValidator
                .markVideos(page.getData()));
        String backgroundColor = UuidUtils.escapeForJs(ColorUtils
                .colorToString(page.getBackgroundColor()));
        String backgroundImage1 = UuidUtils
                .escapeForJs(page.getBackgroundImage1());
        String backgroundImage2 = UuidUtils
                .escapeForJs(page.getBackgroundImage2());
        String side = pageIndex % 2 == 0 ? "right" : "left";
        return String.format(
                "jsbind.showSpread('%s', '%s', '%s', '%s', '%s', '%s');",
                backgroundData, (pageIndex > 0)
                        && (book.getLayout() == PageOrientation.PORTRAIT) ? "double"
                        : side, backgroundColor, backgroundImage1,
                backgroundColor, backgroundImage2);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Page getPage() {
        return page;
    }

    /**
     * Like the other add methods, it runs the command at once when the page is ready and queues it
     * otherwise. Only the file name is sent, so it is resolved against the book-directory base
     * URL.
     */
    public synchronized void addImage(File file, int windowWidth, int windowHeight) {
        String javascript = String
                .format(Locale.US, "jsbind.addImage('%s', %d, %d, false);",
                        UuidUtils.escapeForJs(file.getName()),
                        windowWidth, windowHeight);
        Log.d(LOG_TAG, javascript);
        if (webviewReady) {
            webView.runJavascriptAsync(javascript);
        } else {
            pendingJavascript.add(javascript);
        }

        // Tracking GA
        tracker
                .send(new HitBuilders.EventBuilder().setCategory("Editor")
                        .setAction("Insert").setLabel("Image").build());
    }

    /**
     * Sends the drawing's file name with an explicit box in page coordinates; it follows the same
     * run-or-queue rule as addImage.
     */
    public synchronized void addDrawing(File file, int left, int top, int width, int height) {
        String javascript = String
                .format(Locale.US,
                        "jsbind.addImage2('%s', %d, %d, %d, %d, true);",
                        UuidUtils.escapeForJs(file.getName()), left, top,
                        width, height);
        Log.d(LOG_TAG, javascript);
        if (webviewReady) {
            webView.runJavascriptAsync(javascript);
        } else {
            pendingJavascript.add(javascript);
        }
    }

    /**
     * The current textSettings object is sent with every update, and the tracked event value is
     * the text's length.
     */
    public synchronized void updateText(String elementId, String text) {
        // convert to javascript object properties names and values
        String javascript = String.format("jsbind.setText('%s', '%s', %s);",
                UuidUtils.escapeForJs(elementId),
                UuidUtils.escapeForJs(text), textSettings.toJsObject());
        Log.d(LOG_TAG, javascript);
        if (webviewReady) {
            webView.runJavascriptAsync(javascript);
        } else {
            pendingJavascript.add(javascript);
        }
        tracker
                .send(new HitBuilders.EventBuilder().setCategory("Editor")
                        .setAction("Update").setLabel("Text").setValue(text.length()).build());
    }

    /**
     * The asynchronous undo passes true, while performUndoIgnoreWarning passes false and waits for
     * the result.
     */
    public void performUndo() {
        String javascript = "jsbind.performUndo(true)";
        webView.runJavascriptAsync(javascript);
    }

    /**
     * Interprets a result string from the page: "NaN" tells the listener the editor is ready, "0"
     * disables editing, and any other value changes nothing.
     */
    public void updateUndoButton(String javascript) {
        if (javascript.equalsIgnoreCase("NaN")) {
            listener.onEditorReady();
        } else if (javascript.equalsIgnoreCase("0")) {
            listener.setEditingEnabled(false);
            Log.d(LOG_TAG, "Updating Undo Button");
        }
    }

    /**
     * Runs synchronously so the returned count can be checked; "0" disables editing in the host.
     */
    public void performUndoIgnoreWarning() {
        String javascript = "jsbind.performUndo(false)";
        javascript = webView.runJavascriptSync(javascript);
        if (javascript.equalsIgnoreCase("0")) {
            listener.setEditingEnabled(false);
        }

    }

    /**
     * The view event is tracked even when the requested page is already showing and nothing
     * changes.
     */
    public void showPage(int newPage) {
        showPage(newPage, false);
        // Tracking GA
        tracker
                .send(new HitBuilders.EventBuilder().setCategory("Editor")
                        .setAction("View").setLabel("Page").setValue(newPage).build());
    }

    /**
     * With force false, a request for the current index is ignored; an index with no page is
     * logged and ignored. On phones showing portrait books, moving between page 0 (single width)
     * and any later page (double width) changes the viewport, so both caches are cleared and the
     * markup is reloaded. For example, 0 to 1 reloads, but 1 to 2 only runs the showSpread script.
     */
    public void showPage(int newPage, boolean force) {
        Log.d(LOG_TAG, "showPage:" + newPage);
        if (!force && newPage == pageIndex) {
            Log.d(LOG_TAG, "Page " + newPage + " is already showing");
            return;
        }
        Page newPageData = book.getPageAt(newPage);
        if (newPageData == null) {
            Log.e(LOG_TAG, "showPage called with out of bounds index");
            return;
        }
        boolean relayoutNeeded = false;
        if (!DialogUtils.isTablet(getActivity())
                && book.getLayout() == PageOrientation.PORTRAIT) {
            if (newPage == 0 && pageIndex > 0 || newPage > 0
                    && pageIndex == 0) {
                relayoutNeeded = true;
            }
        }
        // The index and page are assigned before loadXhtml or buildSpreadScript, because both read
        // them.
        pageIndex = newPage;
        page = newPageData;
        if (relayoutNeeded) {
            webviewSize = null;
            webviewScale = 0;
            loadXhtml();
        } else {
            String javascript = buildSpreadScript();
            Log.d(LOG_TAG, javascript);
            webView.runJavascriptAsync(javascript);
        }

    }


    /**
     * Page callbacks arrive on a WebView thread, so UI work is posted to the activity's UI thread.
     */
    @JavascriptInterface
    public void enableUndo() {
        getActivity().runOnUiThread(new EditingEnabledRunnable(this));
    }

    @JavascriptInterface
    public void editText(String elementId, String text) {
        getActivity()
                .runOnUiThread(new MarkupUpdateRunnable(this, elementId, text));
    }

    /**
     * Called from the page on a WebView thread. Anything queued after loadXhtml built the markup
     * is flushed here as one script. The methods that queue hold the same lock, so no command
     * slips in between the ready check and the flush.
     */
    @JavascriptInterface
    public synchronized void markupIsLoaded() {
        Log.d(LOG_TAG, "markupIsLoaded");
        webviewReady = true;

        if (pendingJavascript != null && pendingJavascript.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (String javaScript : pendingJavascript) {
                buffer.append(javaScript + '\n');
            }
            Log.d(LOG_TAG, buffer.toString());
            webView.runJavascriptAsync(buffer.toString());
            pendingJavascript = new ArrayList<String>();
        }
    }

    /**
     * Only portrait books use the gutter; hasIntroPage is true for every spread past page 0.
     */
    @JavascriptInterface
    public void spreadIsLoaded() {
        Log.d(LOG_TAG, "spreadIsLoaded");
        if (book.getLayout() == PageOrientation.PORTRAIT) {
            final boolean hasIntroPage = pageIndex > 0;
            getActivity().runOnUiThread(
                    new GutterVisibilityRunnable(this, hasIntroPage));
        }
    }

    /**
     * Called from the page's thread and only sets the flag read by stopMediaPlaying.
     */
    @JavascriptInterface
    public void mediaIsPlaying() {
        Log.d(LOG_TAG, "mediaIsPlaying");
        mediaPlaying = true;
    }

    /**
     * The file name is passed unchanged to playAudio on the UI thread.
     */
    @JavascriptInterface
    public void playHtmlAudio(String filename) {
        Log.d(LOG_TAG, "playHtmlAudio:" + filename);
        getActivity().runOnUiThread(
                new PlayAudioRunnable(this, filename));
    }

    /**
     * Any visible video is hidden first, without the completion notification, so audio and video
     * never play at once. The name is resolved inside the book directory and played through the
     * shared AudioPlayer.
     */
    void playAudio(String filename) {
        MediaStopCallback callback = new MediaStopCallback(this);
        hideVideo(false);
        File audioFile = new File(book.getDirectory(), filename);
        AudioPlayer.getInstance().play(getActivity(), audioFile, callback);
        mediaPlaying = true;
    }

    /**
     * Unlike the other media callbacks, this runs directly on the calling WebView thread.
     */
    @JavascriptInterface
    public void pauseHtmlAudio() {
        Log.d(LOG_TAG, "in pauseHtmlAudio");
        AudioPlayer.getInstance().pause();
    }

    /**
     * The page reports the icon size as text; a valid number is stored on the book and used by
     * later addAudio calls, while a bad value is logged and reported and leaves the size
     * unchanged.
     */
    @JavascriptInterface
    public void audioResized(String audioSize) {
        Log.d(LOG_TAG, "audioResized to " + audioSize);
        try {
            int iconSize = Integer.parseInt(audioSize);
            book.setAudioIconSize(iconSize);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Could not parse audio icon size from xml", e);
            //Tracking GA
            tracker.send(
                    new HitBuilders.ExceptionBuilder()
                            .setDescription("Parsing Audio Icon Size in: "
                                    + Thread.currentThread().getName() + ": "
                                    + e.toString()).setFatal(false).build());
        }
    }

    /**
     * Only the last path segment is kept, so a URL ending in clips/a.mp4 becomes a.mp4, which
     * playVideoAt resolves inside the book directory.
     */
    @JavascriptInterface
    public void playVideo(int id, String videoPath, int left, int top,
                          int width, int height) {
        Log.d(LOG_TAG, "playVideo:" + videoPath);
        String cleanVideoPath = Uri.parse(videoPath).getLastPathSegment();
        getActivity().runOnUiThread(
                new PlayVideoRunnable(this, id, cleanVideoPath, left, top, width, height));
    }

    /**
     * QuickTime files only show a dialog. Other videos are placed over the WebView by converting
     * the page's viewport coordinates to view pixels: origins are floored and sizes ceiled, so the
     * player covers the element. For example, an 858-wide viewport in a 1080-pixel view scales by
     * about 1.259, so left 100 becomes 125 and width 320 becomes 403. This needs webviewSize,
     * which loadXhtml has already computed.
     */
    final void playVideoAt(int id, String videoPath, int left, int top,
                           int width, int height) {
        Log.d(LOG_TAG, "playVideo2:" + id + ", " + videoPath);
        Log.d(LOG_TAG, String.format("left:%d, top:%d, width:%d, height:%d",
                left, top, width, height));
        if (videoPath.toLowerCase(Locale.US).endsWith(".mov")) {
            DialogUtils
                    .showMessage(
                            getActivity(),
                            R.string.dialog_quicktime_playback_title,
                            R.string.dialog_quicktime_playback_message);

        } else {
            float relativeScaleX = ((float) webView.getWidth())
                    / webviewSize.x;
            float relativeScaleY = ((float) webView.getHeight())
                    / webviewSize.y;
            left = (int) Math.floor(left * relativeScaleX);
            width = (int) Math.ceil(width * relativeScaleX);
            top = (int) Math.floor(top * relativeScaleY);
            height = (int) Math.ceil(height * relativeScaleY);
            Log.d(LOG_TAG, String.format(
                    "scaled left:%d, top:%d, width:%d, height:%d", left,
                    top, width, height));

            // need to save left and top margins too
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView
                    .getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.setLayoutParams(layoutParams);
            videoView.setVisibility(View.VISIBLE);
            // The element id is stored on the view so hideVideo can reselect the element when
            // playback completes.
            videoView.setTag(id);
            videoView
                    .setOnCompletionListener(new MediaCompletionListener(this));

            File file = new File(book.getDirectory(), videoPath);

            videoView.setVideoPath(file.getPath());
            videoView.start();
        }
    }

    /**
     * The completion listener is removed before stopping, so this playback no longer reports
     * completion. Only when hiding because the video finished is the page asked to select the
     * element whose id was stored in the tag.
     */
    void hideVideo(boolean fromVideoCompletion) {
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVisibility(View.INVISIBLE);
            if (fromVideoCompletion) {
                Integer id = (Integer) videoView.getTag();
                if (id != null) {
                    String javascript = String.format(Locale.US,
                            "setSelectedItemIfNoneSelected(%d)", id);
                    webView.runJavascriptAsync(javascript);
                }
            }
        }

    }

    /**
     * The page's media is stopped only if something was marked playing, but the shared audio
     * player and the video view are always stopped.
     */
    public void stopMediaPlaying() {
        if (mediaPlaying) {
            Log.d(LOG_TAG, "Stopping any media (if playing)");
            String javascript = "jsbind.stopAllMedia()";
            webView.runJavascriptAsync(javascript);
            mediaPlaying = false;
        }
        AudioPlayer.getInstance().stop();
        hideVideo(false);
    }

    /**
     * webviewSize is set only once loadXhtml has run, so this skips the call before the page has
     * been built.
     */
    public void resumeEditing() {
        if (webviewSize != null) {
            String javascript = "jsbind.willResumeEditing()";
            webView.runJavascriptAsync(javascript);
        }
    }


    public void deselectCurrentItem() {
        String javascript = String.format("setSelectedItem(null)");
        webView.runJavascriptAsync(javascript);
    }

    /**
     * A pending screenshot flag survives an unchanged save because of the OR. With nothing to
     * capture, the listener gets callbackData directly; otherwise callbackData goes to the page's
     * deselect-all-and-notify call instead.
     */
    public void saveChanges(int callbackData) {
        Log.i(LOG_TAG, "In saveChanges, with callbackData" + callbackData);
        Log.i(LOG_TAG, "mScreenshotNeeded=" + screenshotNeeded);
        screenshotNeeded = saveMarkup() || screenshotNeeded;
        if (!screenshotNeeded) {
            listener.setSelectedIndex(callbackData);
        } else {
            String javascript = "jsbind.deslectAllandNotify("
                    + callbackData + ")";
            webView.runJavascriptAsync(javascript);
        }
    }

    /**
     * Handles four cases from the page's state string. Empty means the page has not finished
     * loading and nothing is saved. "NOCHANGES" only requests a screenshot when the page has
     * content but no snapshot file; because of the string concatenation, null data counts as
     * "null" and therefore as content. "EMPTY" clears the data, and any other markup has its file
     * links fixed and video marks removed, the reverse of buildSpreadScript. Both of these last
     * two store the live background colour and image, save the page, and request a screenshot.
     */
    private boolean saveMarkup() {
        boolean needsScreenshot = false;
        String newMarkup = webView.getState();
        if (newMarkup.length() == 0) {
            Log.d(LOG_TAG,
                    "getState() returned no data. Webview didn't finish loading");
        } else if (newMarkup.equalsIgnoreCase("NOCHANGES")) {
            Log.d(LOG_TAG, "No changes to save");
            if (("" + page.getData()).length() > 0
                    && !page.getSnapshotFile().exists()) {
                Log.d(LOG_TAG, "Bitmap is missing. Will generate one now");
                // hasn't been created yet
                needsScreenshot = true;
            }

        } else {
            if (newMarkup.equalsIgnoreCase("EMPTY")) {
                page.setData("");
            } else {
                String cleanedMarkup = MarkupValidator
                        .unmarkVideos(MarkupValidator.fixFileLinks(newMarkup));
                page.setData(cleanedMarkup);
            }
            page.setBackgroundColor(getPageBackgroundColor());
            page.setBackgroundImage1(getPageBackgroundImage());
            page.save();

            Log.d(LOG_TAG, "Markup saved");
            needsScreenshot = true;
        }
        return needsScreenshot;
    }

    /**
     * The screenshot is cropped to the page rectangle so only the page, not the surrounding gap,
     * is stored. The flag is cleared only after the snapshot is saved; a null screenshot or an
     * IOException leaves it set.
     */
    final void saveScreenshots() {
        Log.d(LOG_TAG, "saveScreenshots");
        Bitmap pageScreenshot = webView.getScreenshot();
        if (pageScreenshot != null) {
            Rect pageRect = getPageRect();
            Bitmap croppedBitmap = Bitmap.createBitmap(pageScreenshot,
                    pageRect.left, pageRect.top, pageRect.width(),
                    pageRect.height());
            try {
                page.replaceSnapshot(croppedBitmap);
                Log.d(LOG_TAG, "bitmap captured");
                screenshotNeeded = false;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not save bitmap", e);
                //Tracking GA
                tracker
                        .send(new HitBuilders.ExceptionBuilder()
                                .setDescription("Saving Bitmap Screenshot in: "
                                        + Thread.currentThread().getName()
                                        + ": " + e.toString()).setFatal(false)
                                .build());
            }
        }

    }

    /**
     * Centres the page (double width for portrait spreads past page 0) in the viewport and maps it
     * to view pixels. Margins are ceiled and sizes floored, keeping the rectangle inside the page.
     * For example, a 858x1525 viewport with a 768x1024 page and a scale of about 1.2587 gives
     * margins 57 and 316 and a size of 966x1288, so the rectangle is (57, 316, 1023, 1604).
     */
    public Rect getPageRect() {
        int pageWidth = book.getPixelWidth();
        int pageHeight = book.getBaseHeight();
        if (book.getLayout() == PageOrientation.PORTRAIT
                && pageIndex > 0) {
            pageWidth = pageWidth * 2;
        }

        Point size = getWebviewSize();
        float webviewMarginX = (size.x - pageWidth) / 2.0f;
        float webviewMarginY = (size.y - pageHeight) / 2.0f;
        Log.d(LOG_TAG, "pageX=" + webviewMarginX);
        Log.d(LOG_TAG, "pageY=" + webviewMarginY);
        Log.d(LOG_TAG, "mWebviewScale=" + webviewScale);

        int windowMarginX = (int) Math.ceil((webviewMarginX * webviewScale));
        int windowMarginY = (int) Math.ceil((webviewMarginY * webviewScale));
        int windowWidth = (int) Math.floor(pageWidth * webviewScale);
        int windowHeight = (int) Math.floor(pageHeight * webviewScale);

        Log.d(LOG_TAG, "x=" + windowMarginX);
        Log.d(LOG_TAG, "y=" + windowMarginY);

        return new Rect(windowMarginX, windowMarginY, windowMarginX
                + windowWidth, windowMarginY + windowHeight);
    }

    public float getWebviewScale() {
        return webviewScale;
    }


    /**
     * The page's type string must match an ElementType name exactly; null or unknown values fall
     * back to NONE and are reported.
     */
    public ElementType getItemType() {
        String result = webView.getSelectedItemType();
        Log.d(LOG_TAG, "item = " + result);
        ElementType type;
        try {
            type = ElementType.valueOf(result);
        } catch (Exception e) {
            Log.e(LOG_TAG,
                    "Getting ItemType in: "
                            + Thread.currentThread().getName() + ": "
                            + e.toString(), e);
            //Tracking GA
            tracker.send(
                    new HitBuilders.ExceptionBuilder()
                            .setDescription("Getting ItemType in: "
                                    + Thread.currentThread().getName() + ": "
                                    + e.toString()).setFatal(false).build());
            type = ElementType.NONE;
        }
        return type;
    }

    /**
     * text holds the file name from the selected item's source, and flag is true only when the
     * page returns exactly "true".
     */
    public TextFlag getAudioItemProperties() {
        TextFlag properties = new TextFlag();

        String path = webView.getSelectedItemSrc();
        if (path != null && path.length() > 0) {
            Uri uri = Uri.parse(path);
            properties.text = uri.getLastPathSegment();
        }
        properties.flag = webView.getAudioInvisible().equals("true");

        return properties;
    }

    /**
     * Only the visibility flag is applied; the file name in text is not sent.
     */
    public void setAudioItemProperties(TextFlag properties) {
        if (properties != null) {
            String javascript = null;
            if (properties.flag) {
                javascript = "jsbind.setAudioInvisible(true)";
            } else {
                javascript = "jsbind.setAudioInvisible(false)";
            }
            webView.runJavascriptAsync(javascript);
        }
    }

    /**
     * key is the image's file name and value its alt text.
     */
    public KeyValue getImageItemProperties() {
        KeyValue properties = new KeyValue();

        String path = webView.getSelectedItemSrc();
        if (path != null && path.length() > 0) {
            Uri uri = Uri.parse(path);
            properties.key = uri.getLastPathSegment();
        }
        properties.value = webView.getSelectedImageAlt();

        return properties;
    }

    /**
     * Only the alt text is written back; changing key here has no effect on the page.
     */
    public void setImageItemProperties(KeyValue properties) {
        if (properties != null) {
            String javascript = String.format("jsbind.setImageAlt('%s')",
                    UuidUtils.escapeForJs(properties.value));
            webView.runJavascriptAsync(javascript);
        }
    }

    /**
     * Same read as getImageItemProperties, but into a TextPair: first is the file name and second
     * the alt text.
     */
    public TextPair getDrawingItemProperties() {
        TextPair properties = new TextPair();

        String path = webView.getSelectedItemSrc();
        if (path != null && path.length() > 0) {
            Uri uri = Uri.parse(path);
            properties.first = uri.getLastPathSegment();
        }
        properties.second = webView.getSelectedImageAlt();

        return properties;
    }

    /**
     * Only second is sent, as the image's alt text.
     */
    public void setDrawingItemProperties(TextPair properties) {
        if (properties != null) {
            String javascript = String.format("jsbind.setImageAlt('%s')",
                    UuidUtils.escapeForJs(properties.second));
            webView.runJavascriptAsync(javascript);
        }
    }

    /**
     * title is the video's file name and text the poster's file name; either stays unset when the
     * page returns an empty path.
     */
    public TitledText getVideoItemProperties() {
        TitledText properties = new TitledText();

        String videoPath = webView.getSelectedItemSrc();
        if (videoPath != null && videoPath.length() > 0) {
            Uri videoUri = Uri.parse(videoPath);
            properties.title = videoUri.getLastPathSegment();
        }

        String posterPath = webView.getSelectedItemPoster();
        if (posterPath != null && posterPath.length() > 0) {
            Uri posterUri = Uri.parse(posterPath);
            properties.text = posterUri.getLastPathSegment();
        }
        return properties;
    }

    /**
     * Only poster names ending in .jpg, in any letter case, are applied; other names are ignored
     * without notice.
     */
    public void setVideoItemProperties(TitledText properties) {
        if (properties != null && properties.text != null
                && properties.text.toLowerCase(Locale.US).endsWith(".jpg")) {
            String javascript = String.format(
                    "jsbind.setVideoPosterImage('%s')",
                    UuidUtils.escapeForJs(properties.text));
            webView.runJavascriptAsync(javascript);
        }
    }

    /**
     * Reads the selected text's computed styles as strings and maps each one with a fallback. A
     * size like "16" parses, but "16px" throws and leaves the default size. Unparseable colours
     * become black, empty or bad backgrounds become transparent, unknown alignments such as
     * "start" become LEFT, and bold, italic and underline are true only for those exact keywords,
     * so a weight of "700" is not bold.
     */
    public TextStyle getTextItemProperties() {
        TextStyle props = new TextStyle();

        // font size
        String fontSizeText = webView.getSelectedItemFontSize().trim();
        try {
            props.fontSize = Integer.parseInt(fontSizeText);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Could not get the font size", e);
            //Tracking GA
            tracker
                    .send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Getting Font Size in: "
                                    + Thread.currentThread().getName() + ": "
                                    + e.toString()).setFatal(false).build());
        }
        // text color
        props.color = ColorUtils.parseColor(webView.getSelectedItemColor()
                .trim(), Color.BLACK);
        // background color
        String backgroundColorText = webView.getSelectedItemBackgroundColor()
                .trim();
        if (backgroundColorText.length() == 0) {
            props.backgroundColor = Color.TRANSPARENT;
        } else {
            props.backgroundColor = ColorUtils.parseColor(
                    backgroundColorText, Color.TRANSPARENT);
        }
        // text alignement
        String textAlignmentText = webView.getSelectedItemAlignment().trim()
                .toLowerCase(Locale.US);
        if (textAlignmentText.equals("center")) {
            props.alignment = TextAlignment.CENTER;
        } else if (textAlignmentText.equals("right")) {
            props.alignment = TextAlignment.RIGHT;
        } else if (textAlignmentText.equals("justify")) {
            props.alignment = TextAlignment.JUSTIFY;
        } else {
            props.alignment = TextAlignment.LEFT;
        }
        // bold
        props.bold = webView.getSelectedItemFontWeight().trim()
                .toLowerCase(Locale.US).equals("bold");
        // italic
        props.italic = webView.getSelectedItemFontStyle().trim()
                .toLowerCase(Locale.US).equals("italic");
        // underline
        props.underline = webView.getSelectedItemTextDecoration().trim()
                .toLowerCase(Locale.US).equals("underline");
        // font family
        String webViewFontFamily = webView.getSelectedItemFont().trim();
        // A quoted family loses its first and last characters, so 'Serif' becomes Serif; an
        // unquoted value is kept as is.
        if (webViewFontFamily.startsWith("'")) {
            Log.d(LOG_TAG, "Raw font: " + webViewFontFamily);
            webViewFontFamily = webViewFontFamily.substring(1,
                    webViewFontFamily.length() - 1);
            Log.d(LOG_TAG, "Parsed font: " + webViewFontFamily);
        }
        props.fontFamily = webViewFontFamily;

        return props;
    }

    /**
     * The style is applied to the selection and also kept, so later updateText calls send the same
     * settings.
     */
    public void setTextItemProperties(TextStyle props) {
        String javascript = String.format("jsbind.changeTextSettings(%s)",
                props.toJsObject());
        Log.d(LOG_TAG, javascript);
        webView.runJavascriptAsync(javascript);
        textSettings = props;
    }

    /**
     * Starts a three-step size change: this call, then repeated fontSizeChanging calls, then
     * fontSizeFinishedChanging.
     */
    public void fontSizeWillChange() {
        String javascript = "jsbind.fontSizeWillChange()";
        Log.d(LOG_TAG, "fontSizeWillChange");
        webView.runJavascriptAsync(javascript);
    }

    /**
     * Sizes are clamped to the range 4 to 250, so 2 becomes 4 and 300 becomes 250, and the clamped
     * value is stored in textSettings.
     */
    public void fontSizeChanging(int fontSize) {
        if (fontSize < 4) {
            fontSize = 4;
        } else if (fontSize > 250) {
            fontSize = 250;
        }
        Log.d(LOG_TAG, "fontSizeChanging:" + fontSize);
        String javascript = String.format(Locale.US,
                "jsbind.fontSizeChange(%d)", fontSize);
        webView.runJavascriptAsync(javascript);
        textSettings.fontSize = fontSize;
    }

    public void fontSizeFinishedChanging() {
        Log.d(LOG_TAG, "fontSizeFinishedChanging");
        String javascript = "jsbind.fontSizeFinishedChanging()";
        webView.runJavascriptAsync(javascript);
    }

    /**
     * An unparseable colour from the page falls back to white; saveMarkup stores this value on the
     * page.
     */
    public int getPageBackgroundColor() {
        return ColorUtils.parseColor(webView.getBackgroundColor(), Color.WHITE);
    }

    /**
     * The colour is always applied to background 1.
     */
    public void setPageBackgroundColor(int color) {
        String javascript = String.format("jsbind.setBackgroundColor(1, '%s')",
                ColorUtils.colorToString(color));
        webView.runJavascriptAsync(javascript);
    }

    public String getPageBackgroundImage() {
        return webView.getBackgroundImage();
    }

    public void deleteItem() {
        String javascript = "jsbind.deleteItem()";
        webView.runJavascriptAsync(javascript);
    }

    public void moveItemToFront() {
        String javascript = "jsbind.moveFront()";
        webView.runJavascriptAsync(javascript);
    }

    public void moveItemToBack() {
        String javascript = "jsbind.moveBack()";
        webView.runJavascriptAsync(javascript);
    }

    /**
     * Uses the book's current audio icon size, which the page updates through audioResized; it
     * follows the same run-or-queue rule as addImage.
     */
    public synchronized void addAudio(File audioFile) {
        String javascript = String.format(Locale.US,
                "jsbind.addAudio('%s', %d);",
                UuidUtils.escapeForJs(audioFile.getName()),
                book.getAudioIconSize());
        Log.d(LOG_TAG, javascript);
        if (webviewReady) {
            webView.runJavascriptAsync(javascript);
        } else {
            pendingJavascript.add(javascript);
        }
    }
    public synchronized void addVideo(File videoFile, int videoWidth, int videoHeight,
                         File posterImageFile) {
        // The play icon is copied from raw resources into the book directory once; a failed copy
        // is logged and reported, but the video is still added.
        File videoPlay = new File(book.getDirectory(), "VideoPlay.png");
        if (!videoPlay.exists()) {
            try {
                Log.d(LOG_TAG, "Play Icon Appears to not exist");
                IOUtils.copyStream(getActivity().getResources()
                        .openRawResource(R.raw.videoplay),
                        new FileOutputStream(videoPlay));
            } catch (Exception e) {
                Log.d(LOG_TAG, "Could not copy video play icon", e);
                //Tracking GA
                tracker
                        .send(new HitBuilders.ExceptionBuilder()
                                .setDescription("Copying Video Play Icon: "
                                        + Thread.currentThread().getName() + ": "
                                        + e.toString()).setFatal(false)
                                .build());
            }
        }
        // Without a poster file, an empty name is sent.
        String posterImageName = posterImageFile == null ? ""
                : posterImageFile.getName();
        String javascript = String.format(Locale.US,
                "jsbind.addVideo('%s', %d, %d, '%s');",
                UuidUtils.escapeForJs(videoFile.getName()),
                videoWidth, videoHeight,
                UuidUtils.escapeForJs(posterImageName));
        Log.d(LOG_TAG, javascript);
        if (webviewReady) {
            Log.d(LOG_TAG, "Webview Was Ready");
            webView.runJavascriptAsync(javascript);
        } else {
            Log.d(LOG_TAG, "Webview Wasn't Ready");
            pendingJavascript.add(javascript);
        }

        // Tracking GA
        tracker
                .send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("touch").setLabel("Add Video").build());
    }
}
