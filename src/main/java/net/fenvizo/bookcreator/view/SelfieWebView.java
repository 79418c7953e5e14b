/*
 * WebView editor surface that talks with its page's JavaScript in both directions. It registers
 * itself as a JavaScript interface. The page then pushes editor state, the selected item's type
 * and properties, background values, undo counts and deselection events into the jsSet and jsSend
 * methods. These store strings for the getters or forward the events to the SelectionListener.
 * runJavascriptSync sends a script from Java and blocks for up to two seconds until the page
 * reports the value back through javascriptSyncReturn. jsSaveScreenshot lets the page ask for
 * takeSelfie on the UI thread and keeps the bitmap for getScreenshot.
 */
package net.fenvizo.bookcreator.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.fenvizo.bookcreator.ApplicationBookCreator;
import net.fenvizo.bookcreator.EditorActivity;
import net.fenvizo.bookcreator.util.FileUtils;
import net.fenvizo.bookcreatorfree.R;

public class SelfieWebView extends WebView {
    /**
     * Name under which the page's script reaches this object; runJavascriptSync also builds its
     * reply call from it.
     */
    private final String jsInterfaceName = "SynchJS";
    private EditorActivity editor;
    /**
     * Latch of the latest sync call, replaced on each call; result is the value a waiting caller
     * returns once its latch opens.
     */
    CountDownLatch syncLatch = null;
    String result;
    /** Numbers the sync calls; a reply carries the number of the call it answers. */
    int syncCall;
    /**
     * Volatile because jsSaveScreenshot writes it on the bridge thread while getScreenshot may
     * read it on another thread.
     */
    private volatile Bitmap screenshot;
    private Tracker tracker;
    private SelectionListener eventListener;
    private float gutterHeight;
    private Path gutterPath;
    private Paint gutterPaint;

    // Values reported by the page's JavaScript
    private String state;
    private String selectedItemType;
    private String selectedItemSrc;
    private String selectedImageAlt;
    private String backgroundColor;
    private String backgroundImage;

    // Selected item properties
    private String selectedItemPoster;
    private String audioInvisible;
    private String selectedItemFontSize;
    private String selectedItemColor;
    private String selectedItemBackgroundColor;
    private String selectedItemAlignment;
    private String selectedItemFontWeight;
    private String selectedItemFontStyle;
    private String selectedItemTextDecoration;
    private String selectedItemFont;

    private Context context;

    /**
     * Every reported value starts as an empty string and the item type as NONE, so the getters
     * never return null before the page reports. The context must be an EditorActivity or the cast
     * throws ClassCastException; the editor is used to post work to its UI thread.
     */
    public SelfieWebView(Context context) {
        super(context);
        state = "";
        selectedItemType = "NONE";
        selectedItemSrc = "";
        selectedImageAlt = "";
        backgroundColor = "";
        backgroundImage = "";

        selectedItemPoster = "";
        audioInvisible = "";
        selectedItemFontSize = "";
        selectedItemColor = "";
        selectedItemBackgroundColor = "";
        selectedItemAlignment = "";
        selectedItemFontWeight = "";
        selectedItemFontStyle = "";
        selectedItemTextDecoration = "";
        selectedItemFont = "";
        // Exposes this object's @JavascriptInterface methods to the page's script under
        // jsInterfaceName.
        this.addJavascriptInterface(this, jsInterfaceName);
        this.context = context;
        editor = (EditorActivity) this.context;
    }

    /**
     * Same defaults, interface registration and EditorActivity cast as the one-argument
     * constructor.
     */
    public SelfieWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        state = "";
        selectedItemType = "NONE";
        selectedItemSrc = "";
        selectedImageAlt = "";
        backgroundColor = "";
        backgroundImage = "";

        selectedItemPoster = "";
        audioInvisible = "";
        selectedItemFontSize = "";
        selectedItemColor = "";
        selectedItemBackgroundColor = "";
        selectedItemAlignment = "";
        selectedItemFontWeight = "";
        selectedItemFontStyle = "";
        selectedItemTextDecoration = "";
        selectedItemFont = "";
        this.addJavascriptInterface(this, jsInterfaceName);
        this.context = context;
        editor = (EditorActivity) this.context;
    }

    /**
     * Same defaults, interface registration and EditorActivity cast as the one-argument
     * constructor.
     */
    public SelfieWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = "";
        selectedItemType = "NONE";
        selectedItemSrc = "";
        selectedImageAlt = "";
        backgroundColor = "";
        backgroundImage = "";

        selectedItemPoster = "";
        audioInvisible = "";
        selectedItemFontSize = "";
        selectedItemColor = "";
        selectedItemBackgroundColor = "";
        selectedItemAlignment = "";
        selectedItemFontWeight = "";
        selectedItemFontStyle = "";
        selectedItemTextDecoration = "";
        selectedItemFont = "";
        this.addJavascriptInterface(this, jsInterfaceName);
        this.context = context;
        editor = (EditorActivity) this.context;
    }

    public void setEventListener(SelectionListener listener) {
        eventListener = listener;
    }

    /**
     * Forwards to the listener if one is set; with no listener, the event is only logged.
     */
    protected void notifyItemsDeselected(int nItemsRemoved) {
        Log.i("SelfieWebView", "In tellFragmentAllisDeselected");
        if(eventListener != null) {
            eventListener.onItemsDeselected(nItemsRemoved);
        } else {
            Log.d("SelfieWebView", "selfie listener is not listening!");
        }
    }

    /**
     * Passes the undo count on as the string the page sent; with no listener, it is dropped
     * silently.
     */
    protected void notifyUndosUpdated(String nUndos) {
        Log.i("SelfieWebView", "In tellFragmentUpdateUndos");
        if(eventListener != null) {
            eventListener.onUndosUpdated(nUndos);
        }
    }

    // Called from JavaScript when items have been deselected
    @JavascriptInterface
    public void onItemsDeselected(int nItemsRemoved) {
        Log.i("SelfieWebView", "In onItemsDeselected");
        notifyItemsDeselected(nItemsRemoved);
    }

    /**
     * Renders the view into a new bitmap made by scaling a small resource image, without
     * filtering, to twice the view's width and height (400x600 becomes 800x1200). It calls draw,
     * so it belongs on the UI thread. On OutOfMemoryError it reports a non-fatal error to the
     * crash log and the analytics tracker and returns null; no other error is caught here.
     */
    public Bitmap takeSelfie() {
        Log.d("SelfieWebView", "takeSelfie");
        Resources resources = getContext().getResources();
        Bitmap transparent = BitmapFactory.decodeResource(resources, R.drawable.white_16_pixel);

        Bitmap screen;
        try {
            screen = Bitmap.createScaledBitmap(transparent, getWidth() * 2, getHeight() * 2, false);
            Canvas canvas = new Canvas(screen);
            this.draw(canvas);
        } catch(OutOfMemoryError e) {
            Crashlytics.log(Log.ERROR, "SelfieWebView", "takeSelfie Out of Memory");
            Crashlytics.log(Log.INFO, "SelfieWebView", "Editor Visible: " + ApplicationBookCreator.isDebugMode());
            Log.e("SelfieWebView", "Error taking selfie" + e.getStackTrace());
            tracker = ApplicationBookCreator.getInstance().getTracker();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription("Taking Selfie: " + Thread.currentThread().getName() + ": " + e.toString()).setFatal(false).build());
            screen = null;
        }

        return screen;
    }

    /**
     * Fire-and-forget: the script runs through a javascript: URL and nothing comes back to Java.
     */
    public void runJavascriptAsync(String script) {
        loadUrl("javascript:" + script);
    }

    /**
     * Runs a script in the page and returns its value as a string. It returns an empty string when
     * the script throws, when no reply arrives within two seconds, or when the wait is
     * interrupted, so the caller cannot tell these cases apart.
     */
    public String runJavascriptSync(String script) {
        // Every call replaces this shared latch and takes a new number. Latch, number and result
        // change under this object's lock, so a late reply to an earlier call releases no later
        // caller.
        CountDownLatch latch;
        int call;
        synchronized (this) {
            latch = syncLatch = new CountDownLatch(1);
            call = ++syncCall;
        }
        // The script is wrapped in a function that appends an empty string, so any value comes
        // back as a string, and that returns '' if the script throws. The call number is passed
        // first so the reply can be matched to this call.
        String safeScript = "javascript:" + "window." + jsInterfaceName + ".javascriptSyncReturn(" + call + ", (function(){try{return " + script + "+\"\";}catch(js_eval_err){return '';}})());";
        Log.d("SelfieWebView", "Synch JavaScript call : " + script);

        // Evaluation is posted to the editor's UI thread, where WebView calls belong, while this
        // thread goes on to wait.
        editor.runOnUiThread(new EvaluateJsRunnable(this, safeScript));

        try {
            // The local latch is awaited, not the field, so a later call that replaces syncLatch
            // does not change what this caller waits on.
            if(latch.await(2, TimeUnit.SECONDS)) {
                synchronized (this) {
                    return result;
                }
            }
        } catch(InterruptedException e) {
            Log.e("SelfieWebView", "Interrupted", e);
        }
        Log.d("SelfieWebView", "Return empty");
        return "";
    }

    @JavascriptInterface
    public void javascriptSyncReturn(int call, String returnFromJavascript) {
        new Thread(new SyncReturnRunnable(this, call, returnFromJavascript)).start();
    }

    @JavascriptInterface
    public void logMessageFromJS(String msg) {
        Log.d("SelfieWebView", "This message came from JS : " + msg);
    }

    /**
     * Builds the line from the view's size at the time of this call. It is a 2 px, 20%-alpha black
     * stroke, dashed 20 on and 20 off, running down the horizontal centre. Its length is
     * min(gutterHeight - 10, view height), centred vertically: with height 600 and gutterHeight
     * 500, it is 490 long, from y 55 to y 545.
     */
    public void setGutterVisible(boolean gutterVisible) {
        // Only redraw the view on an actual change
        if(gutterVisible != isGutterVisible()) {
            if(gutterVisible) {
                float kGrooveWidth = 20;       // pixels
                float gutterDepth = Math.min(gutterHeight - 10f, this.getHeight());
                float grooveX = (float) (this.getWidth() / 2.0);
                float gutterOffset = (this.getHeight() - gutterDepth) / 2f;
                gutterPath = new Path();
                gutterPath.moveTo(grooveX, gutterOffset);
                gutterPath.lineTo(grooveX, gutterOffset + gutterDepth);
                gutterPaint = new Paint();
                gutterPaint.setARGB(51, 0, 0, 0); // 20% black
                gutterPaint.setStyle(Paint.Style.STROKE);
                gutterPaint.setStrokeWidth(2f);
                gutterPaint.setPathEffect(new DashPathEffect(new float[] { kGrooveWidth, kGrooveWidth }, 0));
            } else {
                gutterPath = null;
                gutterPaint = null;
            }
            invalidate();
        }
        // TODO: Add code that forces view to re-layout itself
    }

    /**
     * Visibility is defined by gutterPath being present, which setGutterVisible sets and clears.
     */
    public boolean isGutterVisible() {
        return (gutterPath != null);
    }

    /**
     * Only stored; it shapes the line the next time setGutterVisible turns the gutter on, not a
     * line already shown.
     */
    public void setGutterHeight(float gutterHeight) {
        this.gutterHeight = gutterHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(gutterPath != null && gutterPaint != null) {
            canvas.drawPath(gutterPath, gutterPaint);
        }
    }

    // Editor state
    @JavascriptInterface
    public void jsSetState(String Statestr) {
        // Surrounding whitespace is trimmed; the state keeps the letter case the page sent.
        state = Statestr.trim();
        Log.d("SelfieWebView", "mState = " + state);
    }

    public String getState() {
        return state;
    }

    @JavascriptInterface
    public void jsSetSelectedItemType(String SelectedItemTypeStr) {
        // Trimmed and upper-cased with Locale.US, so comparisons with type names behave the same
        // under every device locale; for example, " image " becomes IMAGE.
        selectedItemType = SelectedItemTypeStr.trim().toUpperCase(Locale.US);
        Log.d("SelfieWebView", "mSelectedItemType = " + selectedItemType);
    }

    public String getSelectedItemType() {
        return selectedItemType;
    }

    @JavascriptInterface
    public void jsSetSelectedItemSrc(String SelectedItemSrcStr) {
        // Stored as sent, untrimmed, like the item properties that follow.
        selectedItemSrc = SelectedItemSrcStr;
        // TODO: get file URL
        Log.d("SelfieWebView", "mSelectedImageSrc = " + selectedItemSrc);
    }

    public String getSelectedItemSrc() {
        return selectedItemSrc;
    }

    @JavascriptInterface
    public void jsSetSelectedImageAlt(String SelectedImageAltStr) {
        selectedImageAlt = SelectedImageAltStr;
        Log.d("SelfieWebView", "mSelectedImageAlt = " + selectedImageAlt);
    }

    public String getSelectedImageAlt() {
        return selectedImageAlt;
    }

    @JavascriptInterface
    public void jsSetSelectedItemPoster(String SelectedItemPosterStr) {
        selectedItemPoster = SelectedItemPosterStr;
        Log.d("SelfieWebView", "mSelectedImagePoster = " + selectedItemPoster);
    }

    public String getSelectedItemPoster() {
        return selectedItemPoster;
    }

    @JavascriptInterface
    public void jsSetAudioInvisible(String audioInvisibleStr) {
        audioInvisible = audioInvisibleStr;
        Log.d("SelfieWebView", "mSelectedAudioInvisible = " + audioInvisible);
    }

    public String getAudioInvisible() {
        return audioInvisible;
    }

    @JavascriptInterface
    public void jsSetSelectedItemFontSize(String fontSizeStr) {
        selectedItemFontSize = fontSizeStr;
        Log.d("SelfieWebView", "mSelectedItemFontSize = " + selectedItemFontSize);
    }

    public String getSelectedItemFontSize() {
        return selectedItemFontSize;
    }

    @JavascriptInterface
    public void jsSetSelectedItemColor(String colorStr) {
        selectedItemColor = colorStr;
        Log.d("SelfieWebView", "mSelectedItemColor = " + selectedItemColor);
    }

    public String getSelectedItemColor() {
        return selectedItemColor;
    }

    @JavascriptInterface
    public void jsSetSelectedItemBackgroundColor(String backgroundColorStr) {
        selectedItemBackgroundColor = backgroundColorStr;
        Log.d("SelfieWebView", "mSelectedItemBackgroundColor = " + selectedItemBackgroundColor);
    }

    public String getSelectedItemBackgroundColor() {
        return selectedItemBackgroundColor;
    }

    @JavascriptInterface
    public void jsSetSelectedItemAlignment(String alignmentStr) {
        selectedItemAlignment = alignmentStr;
        Log.d("SelfieWebView", "mSelectedItemAlignment = " + selectedItemAlignment);
    }

    public String getSelectedItemAlignment() {
        return selectedItemAlignment;
    }

    @JavascriptInterface
    public void jsSetSelectedItemFontWeight(String fontWeightStr) {
        selectedItemFontWeight = fontWeightStr;
        Log.d("SelfieWebView", "mSelectedItemFontWeight = " + selectedItemFontWeight);
    }

    public String getSelectedItemFontWeight() {
        return selectedItemFontWeight;
    }

    @JavascriptInterface
    public void jsSetSelectedItemFontStyle(String fontStyleStr) {
        selectedItemFontStyle = fontStyleStr;
        Log.d("SelfieWebView", "mSelectedItemFontStyle = " + selectedItemFontStyle);
    }

    public String getSelectedItemFontStyle() {
        return selectedItemFontStyle;
    }

    @JavascriptInterface
    public void jsSetSelectedItemTextDecoration(String textDecorationStr) {
        selectedItemTextDecoration = textDecorationStr;
        Log.d("SelfieWebView", "mSelectedItemTextDecoration = " + selectedItemTextDecoration);
    }

    public String getSelectedItemTextDecoration() {
        return selectedItemTextDecoration;
    }

    @JavascriptInterface
    public void jsSetSelectedItemFont(String fontStr) {
        selectedItemFont = fontStr;
        Log.d("SelfieWebView", "mSelectedItemFont = " + selectedItemFont);
    }

    public String getSelectedItemFont() {
        return selectedItemFont;
    }

    //BACKGROUND
    @JavascriptInterface
    public void jsSendBackgroundColor(String backgroundColorStr) {
        backgroundColor = backgroundColorStr;
        Log.d("SelfieWebView", "mBackgroundColor = " + backgroundColor);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    @JavascriptInterface
    public void jsSendBackgroundImage(String backgroundImageStr) {
        // The raw value goes through FileUtils.extractUrl, and only that method's result is kept.
        backgroundImage = FileUtils.extractUrl(backgroundImageStr);

        Log.d("SelfieWebView", "mBackgroundImage = " + backgroundImage);
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    @JavascriptInterface
    public void jsSaveScreenshot() {
        // Called on the bridge thread: the view is drawn on the UI thread, and this thread waits
        // for the picture.
        FutureTask<Bitmap> selfie = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            public Bitmap call() {
                return takeSelfie();
            }
        });
        editor.runOnUiThread(selfie);
        try {
            screenshot = selfie.get();
        } catch (Exception e) {
            Log.e("SelfieWebView", "Error taking selfie", e);
            screenshot = null;
        }
    }

    /**
     * Returns the last picture the page asked for, or null if none was taken or taking it failed;
     * nothing new is rendered here.
     */
    public Bitmap getScreenshot() {
        Log.d("SelfieWebView", "Screenshot requested by Fragment");
        return screenshot;
    }

    @JavascriptInterface
    public void jsUpdateUndo(String currentUndos) {
        // The page sends the undo count as a string, and it goes to the listener unchanged.
        String mUndos = currentUndos;
        notifyUndosUpdated(mUndos);
        Log.d("SelfieWebView", "jsUpdateUndo(), undos = " + mUndos);
    }

    // Clears the selected item's properties; state, type and background stay
    @JavascriptInterface
    public void clearSelectedItemData() {
        selectedItemSrc = "";
        selectedImageAlt = "";

        selectedItemPoster = "";
        audioInvisible = "";
        selectedItemFontSize = "";
        selectedItemColor = "";
        selectedItemBackgroundColor = "";
        selectedItemAlignment = "";
        selectedItemFontWeight = "";
        selectedItemFontStyle = "";
        selectedItemTextDecoration = "";
        selectedItemFont = "";
    }
}
