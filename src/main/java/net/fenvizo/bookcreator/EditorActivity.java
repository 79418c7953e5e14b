/*
 * Hosts the page editor for one book, found by the id in the starting intent, and sends toolbar,
 * floating-button and page-navigation actions to an EditorFragment. Most actions that leave the
 * current page first call editorFragment.saveChanges with a code. The code is either a page index
 * to move to or a negative value, and setSelectedIndex maps the same values to contents, sharing,
 * upload, preview or leaving. Results from the camera, gallery, audio, video, contents and
 * text-entry activities come back by request code to onActivityResult, which imports the media
 * into the book's asset files and adds it to the page. Drawing mode swaps the menu and hides
 * navigation, and it survives recreation through the saved-state bundle. Import progress is posted
 * through a Handler that exists from onResume until onStop and is gated by the paused flag.
 */
package net.fenvizo.bookcreator;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreator.model.ColorTarget;
import net.fenvizo.bookcreator.model.KeyValue;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.model.TextStyle;
import net.fenvizo.bookcreator.util.BillingUtils;
import net.fenvizo.bookcreator.util.BitmapUtils;
import net.fenvizo.bookcreator.util.DeviceUtils;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.ShareUtils;
import net.fenvizo.bookcreatorfree.R;

/**
 * The overridden methods near the end receive video import, audio import and recording events, and
 * pass each one on to audioManager, importProgress or editorFragment.
 */
public class EditorActivity extends ActionBarActivity implements EditorBridge, AudioImportCallbacks, VideoImportCallbacks, RecordingCallbacks {
    public EditorFragment editorFragment;
    public Boolean updating = false;
    /**
     * These two flags have no initial value, so they stay null until other code assigns them;
     * unboxing them needs a null check first.
     */
    public Boolean videoImportRunning;
    public Boolean audioImportRunning;
    Book mBook;
    VideoManager videoManager;
    Context context;
    AudioManager audioManager;
    DrawingManager drawingManager;
    /**
     * The progress dialog for media imports; it may be null, and every dismiss site checks it
     * first.
     */
    ProgressBarManager importProgress;
    /**
     * View visibility constants for the page arrows. They are written to the bundle in drawing
     * mode and reapplied by stopDrawing. Left unset they are 0, which equals View.VISIBLE.
     */
    int prevButtonVisibility;
    int nextButtonVisibility;
    private Toolbar toolbar;
    /**
     * Set true in onPause and false in onResume; the progress callbacks post to handler only while
     * it is false.
     */
    private Boolean paused = false;
    /**
     * Created anew in each onResume and set to null in onStop, so it is usable only while the
     * activity is between those two calls.
     */
    private Handler handler;
    private MenuItem undoItem;
    private MenuItem drawingUndoItem;
    /**
     * Chooses which menu onCreateOptionsMenu builds, what home and back do, and whether drawing
     * state goes into the saved bundle.
     */
    private Boolean drawingMode = false;
    private File bookDirectory;
    private String bookId;
    /**
     * Kept here as well as on the menu item, because invalidateOptionsMenu rebuilds the menu and
     * the rebuild must know whether to show drawing undo.
     */
    private Boolean drawingUndoEnabled = false;
    /**
     * Target file for the camera capture. Its path is saved in the bundle so that a camera result
     * that arrives after the activity was recreated can still find the picture.
     */
    private File cameraSnapFile;
    /**
     * Recorded video location. It is handed to VideoManager at creation, read again for result
     * codes 8 and 9, and kept across recreation through the bundle.
     */
    private File videoFile;
    private FragmentManager fragmentManager;
    /**
     * Assigned only in the TEXT case of showItemInspector; applyTextProperties depends on it.
     */
    private TextInspector textInspector;
    private MenuItem drawingColourItem;
    /**
     * Decides which property applyColor changes: text colour, text background, page background or
     * drawing ink.
     */
    private ColorTarget selectedItemType;
    private TextStyle textItemProperties;
    private KeyValue imageItemProperties;
    /**
     * Last chosen ink colour. It is used to tint the colour menu icon each time the drawing menu
     * is rebuilt.
     */
    private int drawingColour;
    Tracker analyticsTracker;

    public void setUpdating(Boolean updating) {
        this.updating = updating;
    }

    public File getBookDirectory() {
        return bookDirectory;
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * Must be set before applyColor runs, because applyColor switches on this value.
     */
    public void setSelectedItemType(ColorTarget type) {
        this.selectedItemType = type;
    }

    public ColorTarget getSelectedItemType() {
        return selectedItemType;
    }

    public Book getBook() {
        return mBook;
    }

    /**
     * Only stores the value; applyImageProperties must be called afterwards to push it into the
     * editor.
     */
    public void setImageProperties(KeyValue props) {
        this.imageItemProperties = props;
    }

    /**
     * Only stores the value; applyTextProperties sends it to both the editor and the text
     * inspector.
     */
    public void setTextProperties(TextStyle props) {
        this.textItemProperties = props;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts crash reporting before the layout is inflated, so failures during the rest of
        // setup are reported.
        Fabric.with(this, new Crashlytics.Builder().disabled(false).build());
        setContentView(R.layout.activity_editor);
        toolbar = (Toolbar) findViewById(R.id.editor_app_bar);
        setSupportActionBar(toolbar);
        context = this;
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The toolbar back arrow goes to EditorBackClickListener rather than to the
        // android.R.id.home branch of onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new EditorBackClickListener(this));
        final ApplicationBookCreator application = ApplicationBookCreator.getInstance();
        analyticsTracker = application.getTracker();
        analyticsTracker.setScreenName("Editor Activity");
        String userType = BillingUtils.getUserType();
        Log.d("Editor Activity", "userType = " + userType);
        // Sends one screen-view hit, with custom dimension 1 carrying the billing user type.
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, userType).build());
        final BookShelf bookShelf = BookShelf.getInstance(EditorActivity.this);
        Intent startIntent = getIntent();
        this.bookId = startIntent.getStringExtra("net.fenvizo.bookcreator.bookid");
        Log.d("Editor Activity", "onCreate with book:" + bookId);
        // The book id comes from the starting intent. If no book on the shelf matches it, the
        // activity fails at once with a RuntimeException instead of running without a book.
        this.mBook = bookShelf.findBook(bookId);
        if (mBook == null) {
            throw new RuntimeException("Could not load book with id " + bookId);
        }
        bookDirectory = mBook.getDirectory();
        this.fragmentManager = getSupportFragmentManager();
        // The fragment comes from the layout and must exist before updateNavigationItems, which
        // reads its page index.
        this.editorFragment = (EditorFragment) fragmentManager.findFragmentById(R.id.editor_fragment);
        updateNavigationItems();
        ImageButton prevButton = (ImageButton) findViewById(R.id.prevButton);
        ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);
        FloatingActionsMenu menu = (FloatingActionsMenu) findViewById(R.id.editor_floating_action_menu);
        // Each insert button gets its own listener holding this activity. The menu listener and
        // the pen listener also receive both arrow buttons.
        menu.setOnFloatingActionsMenuUpdateListener(new InspectorVisibilityListener(this, prevButton, nextButton));
        findViewById(R.id.text_button).setOnClickListener(new TextInsertClickListener(this));
        findViewById(R.id.photo_button).setOnClickListener(new PhotoInsertClickListener(this));
        findViewById(R.id.pen_button).setOnClickListener(new DrawingInsertClickListener(this, prevButton, nextButton));
        findViewById(R.id.sound_button).setOnClickListener(new SoundInsertClickListener(this));
        findViewById(R.id.video_button).setOnClickListener(new VideoInsertClickListener(this));
        // Runs after the floating menu is found, and widens the left and right padding of its
        // label views.
        setupFabLabels();
        // Runs only on recreation. The keys match onSaveInstanceState, which writes the drawing
        // keys only in drawing mode. Outside drawing mode the missing keys read back as false, 0
        // or null, so drawingMode stays false.
        if (savedInstanceState != null) {
            drawingMode = savedInstanceState.getBoolean("net.fenvizo.bookcreator.drawing");
            ArrayList drawingElements = savedInstanceState.getParcelableArrayList("net.fenvizo.bookcreator.drawingpaths");
            String pageRect = savedInstanceState.getString("net.fenvizo.bookcreator.pageRect");
            int viewHeight = savedInstanceState.getInt("net.fenvizo.bookcreator.activityHeight");
            int viewWidth = savedInstanceState.getInt("net.fenvizo.bookcreator.activityWidth");
            int drawColour = savedInstanceState.getInt("net.fenvizo.bookcreator.drawingColour");
            int drawWidth = savedInstanceState.getInt("net.fenvizo.bookcreator.drawingWidth");
            // If these keys are missing they read back as 0, View.VISIBLE, which is what
            // stopDrawing will later apply.
            prevButtonVisibility = savedInstanceState.getInt("net.fenvizo.bookcreator.prevbuttonvisibility");
            nextButtonVisibility = savedInstanceState.getInt("net.fenvizo.bookcreator.nextbuttonvisibility");
            String cameraLocation = savedInstanceState.getString("net.fenvizo.bookcreator.camerasnap");
            String videoLocation = savedInstanceState.getString("net.fenvizo.bookcreator.videoRecord");
            Log.d("Editor Activity", "CameraSnap Location = " + cameraLocation);
            Log.d("Editor Activity", "Video Location = " + videoLocation);
            // Each file is rebuilt from its saved path so that a pending camera or video result
            // can still be imported after recreation.
            if (cameraLocation != null) {
                cameraSnapFile = new File(cameraLocation);
            }
            if (videoLocation != null) {
                videoFile = new File(videoLocation);
            }
            // Hides the arrows and the floating menu at once; the canvas itself is restored later
            // by the posted DrawingRunnable.
            if (drawingMode.equals(true)) {
                prevButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                hideFloatingMenu();
            }
            if (drawingMode.equals(true) && drawingElements != null) {
                // Rect.unflattenFromString reverses the flattenToString written on save. The old
                // root-view size is passed along with the saved ink colour and width.
                restoreDrawing(drawingElements, Rect.unflattenFromString(pageRect), viewHeight, viewWidth, drawColour, drawWidth);
                Log.d("Editor Activity", "Drawing Colour :" + drawColour);
                // Drawing undo is offered only when at least one element was restored;
                // onCreateOptionsMenu reads this flag when it builds the drawing menu.
                if (drawingElements.size() > 0) {
                    drawingUndoEnabled = true;
                }
            }
        }
        // The managers are built after the restore block so that VideoManager receives the
        // restored videoFile rather than null.
        videoManager = new VideoManager(context, mBook, videoFile, fragmentManager);
        audioManager = new AudioManager(context, mBook, editorFragment, fragmentManager);
    }

    @Override
    public void onPause() {
        // The flag is set first so that progress callbacks stop posting, and every queued runnable
        // is then dropped from the handler.
        paused = true;
        handler.removeCallbacksAndMessages(null);
        // videoImportRunning is a Boolean that may never have been set, so it is checked for null
        // before unboxing.
        if (videoImportRunning != null) {
            // Runs only when videoImportRunning is true and a progress dialog exists.
            if (videoImportRunning && importProgress != null) {
                importProgress.dismiss();
            }
        }
        super.onPause();
        Log.d("Editor Activity", "onPause");
        stopMedia();
        collapseFloatingMenu();
        // Media is stopped and the menu collapsed before the save. The save uses -1000, which
        // matches no branch in setSelectedIndex, so if it arrives there no page change or
        // navigation follows.
        editorFragment.saveChanges(-1000);
        // Paired with enableDebugMode in onResume.
        ApplicationBookCreator.disableDebugMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Editor Activity", "onResume");
        // Editing and audio resume before the new handler exists. paused is cleared and the
        // handler created before ImportProgressRunnable is queued on it.
        editorFragment.resumeEditing();
        audioManager.onResume();
        paused = false;
        handler = new Handler();
        handler.post(new ImportProgressRunnable(this));
        ApplicationBookCreator.enableDebugMode();
    }

    @Override
    public void onStop() {
        audioManager.onStop();
        // After this, posts need the handler that the next onResume creates.
        handler = null;
        super.onStop();
        Log.d("Editor Activity", "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Two different menus are built, depending on the mode. startDrawing, stopDrawing,
        // setDrawingColour and updateDrawingColour all call invalidateOptionsMenu, which makes
        // this method run again for the new state.
        if (drawingMode.equals(false)) {
            Toolbar mToolbar = (Toolbar) findViewById(R.id.editor_app_bar);
            mToolbar.inflateMenu(R.menu.editor);
            // Undo starts hidden and disabled; setEditingEnabled(true) reveals it after the page
            // changes. An alpha of 230 out of 255 draws the icons at about 90% opacity.
            undoItem = menu.findItem(R.id.action_undo);
            undoItem.getIcon().setAlpha(230);
            undoItem.setVisible(false);
            undoItem.setEnabled(false);
            MenuItem editItem = menu.findItem(R.id.action_edit_item);
            editItem.getIcon().setAlpha(230);
            MenuItem previewItem = menu.findItem(R.id.action_preview);
            previewItem.getIcon().setAlpha(230);
            MenuItem contentsItem = menu.findItem(R.id.action_contents);
            contentsItem.getIcon().setAlpha(230);
            MenuItem shareItem = menu.findItem(R.id.action_share_menu);
            shareItem.getIcon().setAlpha(230);
            // On Chrome OS the upload item is hidden, if the menu has one.
            if (DeviceUtils.isChromeOs()) {
                MenuItem uploadBookItem = menu.findItem(R.id.action_upload_book);
                if (uploadBookItem != null) {
                    uploadBookItem.setVisible(false);
                }
            }
        } else {
            getMenuInflater().inflate(R.menu.editor_drawing, menu);
            drawingUndoItem = menu.findItem(R.id.action_drawing_undo);
            Log.d("Editor Activity", "mShowDrawingUndo = " + drawingUndoEnabled);
            // Follows drawingUndoEnabled, so a menu rebuilt after a restore or an earlier undo
            // change keeps the same state.
            if (drawingUndoEnabled.equals(false)) {
                Log.d("Editor Activity", "Hiding Button");
                drawingUndoItem.setVisible(false);
                drawingUndoItem.setEnabled(false);
            }
            drawingColourItem = menu.findItem(R.id.action_drawing_colour);
            // MULTIPLY tints the colour icon with drawingColour, so the icon shows the current ink
            // after each rebuild.
            drawingColourItem.getIcon().setColorFilter(drawingColour, PorterDuff.Mode.MULTIPLY);
            MenuItem eraseDrawingItem = menu.findItem(R.id.action_drawing_erase);
            eraseDrawingItem.getIcon().setAlpha(230);
            MenuItem widthItem = menu.findItem(R.id.action_drawing_pen_width);
            widthItem.getIcon().setAlpha(230);
            MenuItem doneItem = menu.findItem(R.id.drawing_done);
            doneItem.getIcon().setAlpha(230);
        }
        // Returning true tells the framework to display the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always stop some media at the top of this method
        stopMedia();
        // Any open inspector and the floating menu are closed before any item is handled.
        clearInspectorContainer();
        collapseFloatingMenu();
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // In drawing mode, home only ends drawing. Otherwise it saves with -400, which
            // setSelectedIndex turns into closing the book and navigating up.
            if (drawingMode) {
                Log.d("Editor Activity", "Saving Drawing");
                stopDrawing();
            } else {
                editorFragment.saveChanges(-400);
            }
        } else if (itemId == R.id.action_undo) {
            editorFragment.performUndo();
        } else if (itemId == R.id.action_contents) {
            // These saves carry codes that setSelectedIndex dispatches on: -100 opens contents,
            // -600 opens preview, -200 shares the page, -300 shares the book and -500 uploads it.
            editorFragment.saveChanges(-100);
        } else if (itemId == R.id.action_edit_item) {
            showItemInspector();
        } else if (itemId == R.id.action_preview) {
            editorFragment.saveChanges(-600);
        } else if (itemId == R.id.action_share) {
            editorFragment.saveChanges(-200);
        } else if (itemId == R.id.action_share_book) {
            editorFragment.saveChanges(-300);
        } else if (itemId == R.id.action_upload_book) {
            editorFragment.saveChanges(-500);
        } else if (itemId == R.id.action_help) {
            DialogUtils.showHelp(this);
        } else if (itemId == R.id.drawing_done) {
            stopDrawing();
        } else if (itemId == R.id.action_drawing_undo) {
            undoDrawing();
        } else if (itemId == R.id.action_drawing_colour) {
            showInkInspector();
        } else if (itemId == R.id.action_drawing_erase) {
            eraseDrawing(true);
        } else if (itemId == R.id.action_drawing_pen_width) {
            showLineInspector();
        } else {
            // Unknown items go to the superclass, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera and video paths are saved in both modes, so a capture in progress survives
        // recreation.
        if (cameraSnapFile != null) {
            outState.putString("net.fenvizo.bookcreator.camerasnap", cameraSnapFile.toString());
        }
        Log.d("Editor Activity", "Video Location in SaveInstanceState = " + videoFile);
        if (videoFile != null) {
            outState.putString("net.fenvizo.bookcreator.videoRecord", videoFile.toString());
        }
        // The drawing state is written only while drawing. The elements, ink colour and width come
        // from drawingManager, and the page rect from the fragment.
        if (drawingMode) {
            outState.putBoolean("net.fenvizo.bookcreator.drawing", drawingMode);
            ArrayList drawingPaths = drawingManager.getElements();
            int drawingColour = drawingManager.getColor();
            int drawingWidth = drawingManager.getStrokeWidth();
            Rect pageRect = editorFragment.getPageRect();
            outState.putParcelableArrayList("net.fenvizo.bookcreator.drawingpaths", drawingPaths);
            outState.putInt("net.fenvizo.bookcreator.drawingColour", drawingColour);
            outState.putInt("net.fenvizo.bookcreator.drawingWidth", drawingWidth);
            // flattenToString writes left, top, right and bottom separated by spaces; for example
            // Rect(0, 0, 800, 600) becomes "0 0 800 600".
            outState.putString("net.fenvizo.bookcreator.pageRect", pageRect.flattenToString());
            View container = findViewById(android.R.id.content);
            ViewGroup rootContainer = (ViewGroup) container;
            // The size of the content root is saved alongside the drawing and passed back to
            // restoreDrawing.
            int height = rootContainer.getHeight();
            int width = rootContainer.getWidth();
            outState.putInt("net.fenvizo.bookcreator.activityHeight", height);
            outState.putInt("net.fenvizo.bookcreator.activityWidth", width);
            outState.putInt("net.fenvizo.bookcreator.prevbuttonvisibility", prevButtonVisibility);
            outState.putInt("net.fenvizo.bookcreator.nextbuttonvisibility", nextButtonVisibility);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        Log.d("Editor Activity", "onBackPressed");
        // Back while drawing ends drawing and stays on the page. Otherwise it stops media and
        // saves with -400, the same path as home.
        if (drawingMode) {
            stopDrawing();
        } else {
            stopMedia();
            editorFragment.saveChanges(-400);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Editor Activity", "onActivityResult, requestCode=" + requestCode);
        // Request 1 comes from launchCamera. The import runs only when the camera actually wrote
        // the file named in EXTRA_OUTPUT.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (cameraSnapFile != null && cameraSnapFile.exists()) {
                try {
                    importPhotoFromCamera(cameraSnapFile);
                } catch (IOException e) {
                    Log.e("Editor Activity", "Could not import camera snap from " + cameraSnapFile, e);
                    // A failed import shows an error dialog and sends a non-fatal exception hit.
                    DialogUtils.showErrorDialog(this, R.string.title_dialog_error, R.string.message_dialog_no_import);
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Importing Camera Image in: " + Thread.currentThread().getName() + ": " + e.toString())
                            .setFatal(false)
                            .build());
                }
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Request 3 comes from openGalleryPicker; the picked image URI is in the result data.
            if (data != null) {
                Uri imageUri = data.getData();
                Crashlytics.log(Log.INFO, "Editor Activity", "Image Uri : " + imageUri);
                if (imageUri != null) {
                    try {
                        importPhotoFromUri(imageUri);
                    } catch (IOException e) {
                        Log.e("Editor Activity", "Could not import this photo from " + imageUri.toString(), e);
                        DialogUtils.showErrorDialog(this, R.string.title_dialog_error, R.string.message_dialog_no_import);
                        analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription("Importing existing picture in: " + Thread.currentThread().getName() + ": " + e.toString())
                                .setFatal(false)
                                .build());
                    }
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Request 6 is an audio pick. The URI is handed to audioManager, which imports in the
            // background and reports back through the onAudioImport callbacks.
            Uri audioUri = data.getData();
            if (audioUri != null) {
                audioManager.startImportTask(context, mBook, audioUri);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 4 comes from openBookContents, and a missing extra means page 0, the
                // cover. Out-of-range values are clamped: with 5 pages a returned 7 becomes 4.
                int pageNum = data.getIntExtra("net.fenvizo.bookcreator.pagenum", 0);
                if (pageNum >= mBook.getPageCount()) {
                    pageNum = mBook.getPageCount() - 1;
                }
                showPage(pageNum, true);
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null) {
                // Request 5 comes from updateMarkup; the text id and the new html go back to the
                // editor through updateText.
                Bundle extras = data.getExtras();
                String textId = extras.getString("net.fenvizo.bookcreator.textid");
                String html = extras.getString("net.fenvizo.bookcreator.text");
                updateText(textId, html);
            } else {
                Log.d("Editor Activity", "There is no Data");
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // Requests 8 and 9 both import the file at videoFile and differ only in the first flag
            // passed, true for 8 and false for 9. Request 7 imports the returned URI with flags
            // true and false.
            Uri videoUri = Uri.fromFile(videoFile);
            videoManager.importVideo(context, mBook, videoUri, true, true);
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            Uri videoUri = Uri.fromFile(videoFile);
            videoManager.importVideo(context, mBook, videoUri, false, true);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            videoManager.importVideo(context, mBook, imageUri, true, false);
        }
    }

    final void showAddImageDialog() {
        // The choice dialog appears if either a rear or a front camera exists; otherwise the
        // gallery picker opens directly.
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        boolean hasFrontCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        if (hasCamera || hasFrontCamera) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.add_a_picture);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_add_image, null);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            ImageButton galleryButton = (ImageButton) alertDialog.findViewById(R.id.select_photo);
            ImageButton cameraButton = (ImageButton) alertDialog.findViewById(R.id.take_photo);
            // Button setup is posted so that it runs on the UI thread after show has inflated the
            // dialog's views.
            cameraButton.post(new PhotoButtonSetupRunnable(this, cameraButton, alertDialog));
            galleryButton.post(new PhotoButtonSetup(this, galleryButton, alertDialog));
        } else {
            // There is no camera
            openGalleryPicker();
        }
    }

    final void openGalleryPicker() {
        Intent intent = new Intent();
        // CATEGORY_OPENABLE asks for content that can be opened as a stream, which
        // importPhotoFromUri needs. The chooser result returns as request 3.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_dialog_selectphoto)), 3);
    }

    final void launchCamera() throws IOException {
        // Locale.US keeps the digits of the timestamp in ASCII whatever the device locale, so the
        // file name is predictable.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String datePart = dateFormat.format(new Date());
        String name = "BookCreator-" + datePart + ".jpg";
        cameraSnapFile = new File(Environment.getExternalStorageDirectory(), name);
        Log.d("Editor Activity", "Capturing photo to " + cameraSnapFile);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size photo to cameraSnapFile instead of
        // returning a thumbnail; onActivityResult checks that file under request 1.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraSnapFile));
        startActivityForResult(intent, 1);
    }

    /**
     * Import a photo taken from the camera.
     * The given file is deleted after importing
     */
    private void importPhotoFromCamera(File fromFile) throws IOException {
        Log.d("Editor Activity", "importPhotoFromCamera:" + fromFile);
        int cameraRotation;
        // Rotation is read from the EXIF data before decoding, because the decoded bitmap does not
        // carry it.
        cameraRotation = BitmapUtils.getExifRotation(fromFile);
        Bitmap src = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A 16 KB scratch buffer for the decoder. The file is decoded at full size here, and
            // any shrinking happens in importPhotoFromBitmap.
            options.inTempStorage = new byte[16384];
            src = BitmapFactory.decodeFile(fromFile.getPath(), options);
            importPhotoFromBitmap(src, cameraRotation);
        } catch (Exception e) {
            Log.e("Editor Activity", "Decoding photo from camera : " + e);
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Decoding photo from camera : " + Thread.currentThread().getName() + ": " + e.toString())
                    .setFatal(false)
                    .build());
        }
        // The delete runs after the decode attempt whether or not it succeeded; a failed delete is
        // only logged.
        if (fromFile.delete()) {
            Log.d("Editor Activity", "Deleted " + fromFile.toString());
        } else {
            Log.e("Editor Activity", "Could not delete photo: " + fromFile.toString());
        }
    }

    private void importPhotoFromUri(Uri uri) throws IOException {
        Log.i("Editor Activity", "importPhotoFromUri:" + uri);
        // A single fixed temp path in the app's files directory; each import overwrites the
        // previous copy.
        Uri tempLocation = Uri.parse(context.getFilesDir() + "/tempImage");
        Log.i("Editor Activity", "Temp Location = " + tempLocation);
        File tempLocationFile = new File(tempLocation.getPath());
        Log.i("Editor Activity", "Temp Location exists  = " + tempLocationFile.exists());
        // Copy the image into a local temp file so it can be decoded from a path.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Log.i("Editor Activity", "Inputstream  = " + in.toString());
            FileOutputStream out = new FileOutputStream(tempLocationFile);
            Log.i("Editor Activity", "Output Stream  = " + out.toString());
            IOUtils.copyStream(in, out);
            in.close();
            out.close();
            Log.i("Editor Activity", "Copied File");
        } catch (SecurityException e) {
            Log.e("Editor Activity", "Security Error importing image : " + e);
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Importing Image in : " + Thread.currentThread().getName() + ": " + e.getMessage())
                    .setFatal(false)
                    .build());
            return;
        } catch (Exception e) {
            Log.e("Editor Activity", "Error importing image : " + e);
            DialogUtils.showMessage(context, context.getString(R.string.an_error_occured));
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Importing Image in : " + Thread.currentThread().getName() + ": " + e.getMessage())
                    .setFatal(false)
                    .build());
            return;
        }
        Bitmap src = null;
        // Rotation is read from the source URI, not from the temp copy.
        int rotation = BitmapUtils.getRotationFromUri(this, uri);
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            Log.i("Editor Activity", " memoryInfo.availMem " + mi.availMem + "\n");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, the decoder fills only outWidth and outHeight without
            // allocating pixels, so the size check costs almost no memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempLocationFile.getPath(), options);
            Log.i("Editor Activity", "Image Width = " + options.outWidth);
            Log.i("Editor Activity", "Image Height = " + options.outHeight);
            int height = options.outHeight;
            int width = options.outWidth;
            int imageSize = width * height;
            Log.i("Editor Activity", "Pixel Count = " + imageSize);
            // Above 2,000,000 pixels the image is decoded down-sampled from the temp file; below
            // that, the full bitmap is loaded from the original URI.
            if (imageSize > 2000000) {
                Log.d("Editor Activity", "Image too large, resizing");
                // The square root scales both sides so that the area lands at about 2 million
                // pixels. For 4000x3000 (12,000,000 px) the scale is sqrt(1/6), about 0.408,
                // giving 1632x1224, or 1,997,568 px.
                double shrinkScale = Math.sqrt((double) 2000000 / (double) imageSize);
                width = (int) Math.floor(width * shrinkScale);
                height = (int) Math.floor(height * shrinkScale);
                Log.d("Editor Activity", "shrinkScale=" + shrinkScale
                        + ", resized image size=" + width + "x" + height);
                Log.d("Editor Activity", "new pixel count=" + width * height);
                int targetReqWidth = width;
                int targetRegHeight = height;
                // BitmapUtils.calculateInSampleSize picks the decoder's sample size for the target
                // width and height, and inJustDecodeBounds is turned off so the next decode loads
                // pixels.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, targetReqWidth, targetRegHeight);
                options.inJustDecodeBounds = false;
                ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
                int defaultHeap = am.getMemoryClass();
                Crashlytics.log(Log.INFO, "Editor Activity", "Original Image Size = " + imageSize + "px");
                Crashlytics.log(Log.INFO, "Editor Activity", "Expected Re-Sampled Image Size = " + imageSize / options.inSampleSize + "px");
                Crashlytics.log(Log.INFO, "Editor Activity", "Max Recommended Heap size = " + Integer.toString(defaultHeap));
                Crashlytics.log(Log.INFO, "Editor Activity", "Available Memory = " + mi.availMem);
                Crashlytics.log(Log.INFO, "Editor Activity", "Low Memory State = " + mi.lowMemory);
                // Requests a collection before the large decode to free heap.
                System.gc();
                Bitmap scaled = null;
                try {
                    options.inTempStorage = new byte[16384];
                    scaled = BitmapFactory.decodeFile(tempLocationFile.getAbsolutePath(), options);
                    Log.i("Editor Activity", "Decoded Image size = " + scaled.getHeight() * scaled.getWidth() + "px");
                    src = scaled;
                } catch (Exception e) {
                    Log.e("Editor Activity", "Error Decoding scaled down image", e);
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Decoding scaled down image: " + Thread.currentThread().getName() + ": " + e.toString())
                            .setFatal(false)
                            .build());
                    src = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                }
            } else {
                src = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
        } catch (Exception e) {
            Log.e("Editor Activity", "Error Copying Image File", e);
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Copying Image File in : " + Thread.currentThread().getName() + ": " + e.toString())
                    .setFatal(false)
                    .build());
        }
        importPhotoFromBitmap(src, rotation);
    }

    /**
     * Actually import a bitmap into the current page, applying rotation and scaling as necessary.
     */
    private void importPhotoFromBitmap(Bitmap src, int rotation) throws IOException {
        Log.i("Editor Activity", "importPhotoFromBitmap");
        // A null bitmap means an earlier decode failed; the user gets an error dialog and nothing
        // is added.
        if (src == null) {
            Log.e("Editor Activity", "Could not load bitmap");
            DialogUtils.showErrorDialog(this, R.string.title_dialog_error, R.string.message_dialog_no_import);
        } else {
            if (rotation != 0) {
                Log.d("Editor Activity", "Fixing orientation rotation of " + rotation);
                Matrix matrix = new Matrix();
                // Bitmap.createBitmap with this matrix and filtering produces an upright copy. If
                // that fails, the unrotated src is kept.
                matrix.preRotate(rotation);
                try {
                    src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                } catch (Exception e) {
                    Log.e("Editor Activity", "Error Creating Rotated Bitmap", e);
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Rotating Image in importPhotoFromBitmap: " + Thread.currentThread().getName() + ": " + e.toString())
                            .setFatal(false)
                            .build());
                }
            }
            int width = src.getWidth();
            int height = src.getHeight();
            // Measured after rotation, so a 90-degree turn of 4000x3000 is checked as 3000x4000.
            int imageSize = width * height;
            Log.d("Editor Activity", "Source image size=" + width + "x" + height);
            Bitmap shrunk = src;
            // The same 2 million pixel cap as importPhotoFromUri. It applies again here because
            // camera photos arrive unsampled, and a sampled decode may still be over the limit.
            if (imageSize > 2000000) {
                Log.d("Editor Activity", "Image is bigger than 2 million pixels. Will resize");
                double shrinkScale = Math.sqrt((double) 2000000 / (double) imageSize);
                int resizedWidth = (int) Math.floor(width * shrinkScale);
                int resizedHeight = (int) Math.floor(height * shrinkScale);
                Log.d("Editor Activity", "shrinkScale=" + shrinkScale
                        + ", resized image size=" + resizedWidth + "x" + resizedHeight);
                Log.d("Editor Activity", "new pixel count=" + resizedWidth * resizedHeight);
                shrunk = null;
                try {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.getMemoryInfo(mi);
                    Log.i("Editor Activity", " memoryInfo.availMem " + mi.availMem + "\n");
                    ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
                    int defaultHeap = am.getMemoryClass();
                    Crashlytics.log(Log.INFO, "Editor Activity", "Original Image Size = " + imageSize + "px");
                    Crashlytics.log(Log.INFO, "Editor Activity", "Image Size = " + resizedWidth * resizedHeight + "px");
                    Crashlytics.log(Log.INFO, "Editor Activity", "Max Recommended Heap size = " + Integer.toString(defaultHeap));
                    Crashlytics.log(Log.INFO, "Editor Activity", "Available Memory = " + mi.availMem);
                    Crashlytics.log(Log.INFO, "Editor Activity", "Low Memory State = " + mi.lowMemory);
                    shrunk = Bitmap.createScaledBitmap(src,
                            resizedWidth,
                            resizedHeight,
                            true);
                    // createScaledBitmap can return the source itself, so the source is recycled
                    // only when a separate copy was made.
                    if (shrunk != src) {
                        src.recycle();
                    }
                } catch (Exception e) {
                    Log.e("Editor Activity", "Error Scaling down large imported Bitmap", e);
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription("Scaling down large imported Bitmap: " + Thread.currentThread().getName() + ": " + e.toString())
                            .setFatal(false)
                            .build());
                }
                // The editor receives the target size, even when the scaled copy is a different
                // object from src.
                width = resizedWidth;
                height = resizedHeight;
            }
            Crashlytics.log(Log.INFO, "Editor Activity", "Alpha : " + src.hasAlpha());
            File dest = null;
            // Bitmaps with an alpha channel are saved as PNG to keep transparency; all others are
            // saved as JPEG. mBook.getAssetFile supplies a new asset file with that extension.
            if (src.hasAlpha()) {
                dest = mBook.getAssetFile("png");
                BitmapUtils.savePng(shrunk, dest);
            } else {
                dest = mBook.getAssetFile("jpg");
                BitmapUtils.saveJpeg(shrunk, dest);
            }
            Log.d("Editor Activity", "Image written to " + dest);
            // The pixels are released once written; the editor receives only the file and its
            // size.
            shrunk.recycle();
            editorFragment.addImage(dest, width, height);
        }
    }

    final void showAddVideoDialog() {
        // hasCamera and hasVideoApp return Boolean objects. Both true shows a choice dialog. Only
        // the video app available calls recordVideo, only the camera calls pickVideo, and neither
        // shows a message.
        if (videoManager.hasVideoApp() && videoManager.hasCamera()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.add_a_video);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_add_video, null);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            ImageButton galleryButton = (ImageButton) alertDialog.findViewById(R.id.select_video);
            ImageButton cameraButton = (ImageButton) alertDialog.findViewById(R.id.take_video);
            // Each dialog button gets a setup runnable posted to run after the dialog is shown.
            cameraButton.post(new GalleryButtonSetup(this, cameraButton, alertDialog));
            galleryButton.post(new VideoButtonSetup(this, galleryButton, alertDialog));
        } else if (videoManager.hasCamera().equals(false) && videoManager.hasVideoApp()) {
            recordVideo();
        } else if (videoManager.hasCamera() && videoManager.hasVideoApp().equals(false)) {
            pickVideo();
        } else {
            Log.i("Editor Activity", "No apps available to import video");
            DialogUtils.showMessage(this, getString(R.string.no_apps_available_to_import_video));
        }
    }

    final void recordVideo() {
        // Delegates to videoManager.pickVideo.
        videoManager.pickVideo();
    }

    public void addVideoToPage(File dest, int width, int height, File poster) {
        Log.d("Editor Activity", "Video Dest = " + dest);
        Log.d("Editor Activity", "Video w = " + width);
        Log.d("Editor Activity", "Video h = " + height);
        Log.d("Editor Activity", "Video poster = " + poster);
        // Called from onImportComplete with the imported file, its size and its poster image.
        editorFragment.addVideo(dest, width, height, poster);
    }

    final void pickVideo() {
        videoManager.captureVideo();
    }

    private void stopMedia() {
        // Guarded because editorFragment may be null.
        if (editorFragment != null) {
            editorFragment.stopMediaPlaying();
        }
    }

    public void prevButtonClick(View view) {
        Log.d("Editor Activity", "prevButtonClick");
        stopMedia();
        collapseFloatingMenu();
        int lastPage = editorFragment.getPageIndex();
        // Saves with the previous index. On the cover, updateNavigationItems has disabled this
        // button.
        editorFragment.saveChanges(lastPage - 1);
    }

    public void nextButtonClick(View view) {
        Log.d("Editor Activity", "nextButtonClick");
        stopMedia();
        collapseFloatingMenu();
        int nextPage = editorFragment.getPageIndex();
        // On the last page this requests an index equal to the page count. If that index reaches
        // setSelectedIndex, it adds a page: with 5 pages, index 4 gives 5, so addPage runs and
        // page 5 is shown.
        editorFragment.saveChanges(nextPage + 1);
    }

    /**
     * After changing the contents of the page, enable the undo button so
     * that changes can be undone.
     */
    @Override
    public void setEditingEnabled(boolean enable) {
        Log.d("Editor Activity", "onEnableUndo : mUndoButton = " + undoItem);
        // undoItem is null until onCreateOptionsMenu has run in normal mode, and calls made before
        // then change nothing.
        if (undoItem != null) {
            if (enable) {
                undoItem.setVisible(true);
                undoItem.setEnabled(true);
            } else {
                undoItem.setVisible(false);
                undoItem.setEnabled(false);
            }
        }
    }

    @Override
    public void onEditorReady() {
        // Each time the editor reports ready, a confirmation dialog about removing the drawing is
        // shown.
        confirmDeleteDrawing();
    }

    public void setDrawingUndoEnabled(boolean enable) {
        // The flag is stored even when the menu item does not exist yet, so the next menu build
        // applies it.
        this.drawingUndoEnabled = enable;
        if (drawingUndoItem != null) {
            if (enable) {
                drawingUndoItem.setVisible(true);
                drawingUndoItem.setEnabled(true);
            } else {
                drawingUndoItem.setVisible(false);
                drawingUndoItem.setEnabled(false);
            }
        }
    }

    /**
     * User requested to edit the text contents of the page.
     */
    @Override
    public void updateMarkup(String textId, String xhtml) {
        Intent editMarkupIntent = new Intent(this, TextEntryActivity.class);
        editMarkupIntent.putExtra("net.fenvizo.bookcreator.text", xhtml);
        editMarkupIntent.putExtra("net.fenvizo.bookcreator.textid", textId);
        Log.d("Editor Activity", "XHTML : " + xhtml);
        Log.d("Editor Activity", "textId : " + textId);
        // The edit returns as request 5, and onActivityResult passes its extras to updateText.
        startActivityForResult(editMarkupIntent, 5);
    }

    /**
     * Called after the TextEntryActivity has finished and the user has entered a new
     * text value for this item.
     */
    public void updateText(String textId, String html) {
        Log.d("Editor Activity", "updateText:" + textId);
        Log.d("Editor Activity", html);
        editorFragment.updateText(textId, html);
    }

    @Override
    public void setSelectedIndex(int callbackData) {
        Log.d("Editor Activity", "onChangesSaved callbackData=" + callbackData);
        // Indexes inside the book show that page. An index at or past the end appends one page and
        // shows the new last page.
        if (callbackData >= 0 && callbackData < mBook.getPageCount()) {
            // Edit a page of the current view
            showPage(callbackData, false);
        } else if (callbackData >= mBook.getPageCount()) {
            // editing the final page of the book so add one page
            mBook.addPage();
            showPage(mBook.getPageCount() - 1, false);
        } else if (callbackData == -100) {
            openBookContents();
        } else if (callbackData == -200) {
            shareCurrentPage();
        } else if (callbackData == -300) {
            shareBookFile();
        } else if (callbackData == -500) {
            uploadBook();
        } else if (callbackData == -600) {
            openReadingActivity();
        } else if (callbackData == -400) {
            // The book is closed before navigating up to the parent activity.
            mBook.close();
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    public void showPage(int index, Boolean changes) {
        editorFragment.showPage(index, changes);
        // Undo is hidden for the newly shown page, and the title and arrows are recalculated from
        // the new index.
        setEditingEnabled(false);
        updateNavigationItems();
    }

    private void updateNavigationItems() {
        int index = editorFragment.getPageIndex();
        Log.d("Editor Activity", "In updateNavigationItems, index = " + index);
        String title = "";
        TextView pageNumView = (TextView) findViewById(R.id.editor_page_num);
        // Index 0 is always titled as the cover.
        if (index == 0) {
            title = getString(R.string.book_cover);
        } else {
            if (mBook.getLayout() == PageOrientation.PORTRAIT) {
                // two pages are shown at a time of the format "4 - 5"
                if (pageNumView != null) {
                    // In portrait, one index covers two pages, so index 2 shows "4 - 5".
                    title = (index * 2) + " - " + (index * 2 + 1);
                } else {
                    title = String.format(getString(R.string.editor_title_portrait),
                            (index * 2), (index * 2 + 1));
                }
            } else {
                // individual page numbers of the form "Page 5".
                if (pageNumView != null) {
                    // In landscape, pages are numbered from 1, so index 4 shows "5".
                    title = "" + (index + 1);
                } else {
                    title = getString(R.string.book_page) + " " + (index + 1);
                }
            }
        }
        // Layouts that have the page-number view show the title there and blank the action bar
        // title; other layouts put the title in the action bar.
        if (pageNumView != null) {
            pageNumView.setText(title);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
        } else {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(title);
        }
        ImageButton prevButton = (ImageButton) findViewById(R.id.prevButton);
        ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);
        // On the cover the back arrow stays visible but is dimmed to alpha 40 and disabled. On the
        // last page the forward arrow switches to the add icon, since pressing it appends a page.
        if (index == 0) {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.getDrawable().setAlpha(40);
            prevButton.setEnabled(false);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_right_black_48dp));
        } else if (index < mBook.getPageCount() - 1) {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.getDrawable().setAlpha(255);
            prevButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_right_black_48dp));
        } else {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.getDrawable().setAlpha(255);
            prevButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_add_right_black_48dp));
        }
    }

    private void shareCurrentPage() {
        ShareUtils.sharePage(this, mBook, editorFragment.getPage());
    }

    private void shareBookFile() {
        ShareUtils.shareBook(this, mBook);
    }

    private void uploadBook() {
        ShareUtils.shareBookWithMultimediaCheck(this, mBook);
    }

    private void openReadingActivity() {
        // Started without a result, passing the current page; the fade animations replace the
        // default transition.
        Intent readIntent = new Intent(this, ReadingActivity.class);
        readIntent.putExtra("net.fenvizo.bookcreator.bookid", bookId);
        readIntent.putExtra("net.fenvizo.bookcreator.pagenum", editorFragment.getPageIndex());
        startActivity(readIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void openBookContents() {
        Intent bookIntent = new Intent(this, BookContentsActivity.class);
        bookIntent.putExtra("net.fenvizo.bookcreator.bookid", bookId);
        bookIntent.putExtra("net.fenvizo.bookcreator.pagenum", editorFragment.getPageIndex());
        // The result comes back as request 4, with the chosen page number.
        startActivityForResult(bookIntent, 4);
    }

    private void showItemInspector() {
        // The inspector is chosen by the selected item's type. DRAWING reuses the image inspector
        // at the image size, and any other type opens the page inspector.
        switch (editorFragment.getItemType()) {
            case TEXT:
                textInspector = new TextInspector(this);
                textInspector.showFontPanel();
                break;
            case IMAGE:
                ImageInspector imageInspector = new ImageInspector(this);
                imageInspector.showImageInspector(300, 460);
                break;
            case AUDIO:
                AudioInspector audioInspector = new AudioInspector(this);
                audioInspector.showAudioInspector(300, 250);
                break;
            case VIDEO:
                InspectorController inspectorController = new InspectorController(this);
                inspectorController.showVideoInspector(300, 420);
                break;
            case DRAWING:
                ImageInspector selectInspector = new ImageInspector(this);
                selectInspector.showImageInspector(300, 460);
                break;
            default:
                PageInspector pageInspector = new PageInspector(this);
                pageInspector.showPageInspector();
        }
    }

    public void clearInspectorContainer() {
        FrameLayout frame = (FrameLayout) findViewById(R.id.inspectorContainer);
        // Removes whatever inspector view is showing. It runs before each menu action and after an
        // ink colour or pen width is applied.
        if (frame.getChildCount() > 0) {
            frame.removeAllViews();
        }
    }

    public void applyTextProperties() {
        // The same TextStyle goes to the editor and to textInspector. textInspector is set only
        // when the TEXT inspector was opened, so that must have happened first.
        editorFragment.setTextItemProperties(textItemProperties);
        textInspector.setTextProperties(textItemProperties);
    }

    public void applyImageProperties() {
        editorFragment.setImageItemProperties(imageItemProperties);
    }

    public void applyColor(int customColor) {
        // The current style is read back from the editor, one field is changed, and the style is
        // pushed again. ColorTarget values not listed leave everything unchanged.
        switch (selectedItemType) {
            case TEXT:
                textItemProperties = editorFragment.getTextItemProperties();
                textItemProperties.color = customColor;
                applyTextProperties();
                break;
            case TEXTBACKGROUND:
                textItemProperties = editorFragment.getTextItemProperties();
                textItemProperties.backgroundColor = customColor;
                applyTextProperties();
                break;
            case PAGEBACKGROUND:
                editorFragment.setPageBackgroundColor(customColor);
                break;
            case DRAWING:
                setDrawingColour(customColor);
                break;
        }
    }

    public void startDrawing() {
        // The selection is cleared before drawing starts. The menu is rebuilt for drawing mode,
        // and a new DrawingManager is created each time.
        editorFragment.deselectCurrentItem();
        drawingMode = true;
        invalidateOptionsMenu();
        drawingManager = new DrawingManager(editorFragment, this, mBook);
        drawingManager.refreshCanvas();
        ImageButton prevButton = (ImageButton) findViewById(R.id.prevButton);
        ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);
        prevButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
    }

    public void showInkInspector() {
        InkInspector inkInspector = new InkInspector(this);
        // The ink panel is shown in the inspector container; a chosen colour returns through
        // applyColor or setDrawingColour.
        inkInspector.showInkInspector(300, 350);
    }

    public void setDrawingColour(int customColor) {
        // The colour int is split into ARGB channels; for example, 0x80FF0000 gives alpha 128, red
        // 255, green 0 and blue 0.
        drawingManager.setColorArgb(Color.alpha(customColor), Color.red(customColor),
                Color.green(customColor), Color.blue(customColor));
        drawingColour = customColor;
        invalidateOptionsMenu();
        clearInspectorContainer();
    }

    public void updateDrawingColour(int customColor) {
        // Unlike setDrawingColour, this only records the colour and re-tints the menu icon;
        // drawingManager is not touched.
        drawingColour = customColor;
        invalidateOptionsMenu();
    }

    public void showLineInspector() {
        LineInspector lineInspector = new LineInspector(this);
        lineInspector.showLineInspector();
    }

    public void setPenWidth(int customWidth) {
        // The new width goes to drawingManager, and the inspector panel is closed.
        drawingManager.setStrokeWidth(customWidth);
        clearInspectorContainer();
    }

    public void eraseDrawing(Boolean clear) {
        // The erase menu item always passes true.
        drawingManager.markDirty(clear);
    }

    public void restoreDrawing(Serializable drawingElements, Rect pageRect, int viewHeight, int viewWidth, int drawColour, int customWidth) {
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        // Posted to the content root so that the canvas is rebuilt once the view hierarchy is laid
        // out after recreation.
        container.post(new DrawingRunnable(this, drawingElements, pageRect, viewHeight, viewWidth, drawColour, customWidth));
    }

    public void stopDrawing() {
        drawingMode = false;
        invalidateOptionsMenu();
        // The canvas is removed, and the arrows get back the visibilities saved for them.
        // drawingManager is kept until clearDrawingManager sets it to null.
        drawingManager.removeCanvas();
        ImageButton prevButton = (ImageButton) findViewById(R.id.prevButton);
        ImageButton nextButton = (ImageButton) findViewById(R.id.nextButton);
        prevButton.setVisibility(prevButtonVisibility);
        nextButton.setVisibility(nextButtonVisibility);
        showFloatingMenu();
    }

    public void undoDrawing() {
        // The drawing undo menu item leads here, to drawingManager.clearCanvas.
        drawingManager.clearCanvas();
    }

    public void clearDrawingManager() {
        drawingManager = null;
    }

    public void confirmDeleteDrawing() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Remove Drawing").setMessage("Are you sure you want to delete this drawing?");
        // Confirming goes to UndoWarningClickListener; cancelling goes to
        // EmptyDialogClickListener.
        alertBuilder.setPositiveButton(R.string.deleted_pages_ok, new UndoWarningClickListener(this)).setNegativeButton(R.string.deleted_pages_cancel, new EmptyDialogClickListener(this));
        alertBuilder.show();
    }

    @Override
    public void onImportStarted() {
        Log.i("Editor Activity", "onPreExecute()");
        Log.d("Editor Activity", "Pre-Execute within Editor Activity");
    }

    @Override
    public void onImportProgress(int progress) {
        // Progress is posted to the UI thread only while resumed; onPause sets paused and drops
        // pending posts.
        if (paused == false) {
            handler.post(new ProgressUpdateRunnable(this, progress));
        }
    }

    @Override
    public void onImportCancelled() {
        Log.i("Editor Activity", "onCancelled()");
        // A cancelled video import closes the progress dialog and shows a generic error message.
        if (importProgress != null) {
            importProgress.dismiss();
        }
        DialogUtils.showMessage(context, context.getString(R.string.an_error_occured));
    }

    @Override
    public void onImportFinished() {
        Log.i("Editor Activity", "onPostExecute()");
    }

    @Override
    public void onImportComplete(File dest, int videoWidth, int videoHeight, File videoPoster) {
        Log.i("Editor Activity", "processFinish()");
        if (importProgress != null) {
            importProgress.dismiss();
        }
        // The progress dialog is closed before the video is placed on the page.
        addVideoToPage(dest, videoWidth, videoHeight, videoPoster);
    }

    @Override
    public void onRecordingStateChanged() {
        // Each recording state change refreshes the audio visualizer.
        audioManager.updateVisualizer();
    }

    @Override
    public void onRecordingFinished() {
        audioManager.stopVisualizer();
    }

    @Override
    public void onRecordingImported(File recordingDest) {
        audioManager.onAudioFileReady(recordingDest);
    }

    @Override
    public void onTimerTick(long l) {
        // The timer value is passed straight to the visualizer position.
        audioManager.setVisualizerPosition(l);
    }

    @Override
    public void onAudioImportStarted() {

    }

    @Override
    public void onAudioImportProgress(int progress) {
        if (paused == false) {
            // Same gating as onImportProgress, with a ProgressBarRunnable.
            handler.post(new ProgressBarRunnable(this, progress));
        }
    }

    @Override
    public void onAudioImportCancelled() {
        if (importProgress != null) {
            importProgress.dismiss();
        }
        DialogUtils.showMessage(context, context.getString(R.string.an_error_occured));
    }

    @Override
    public void onAudioImportFinished() {

    }

    @Override
    public void onAudioImportComplete(File dest) {
        if (importProgress != null) {
            importProgress.dismiss();
        }
        // A finished audio import is handled the same way as an imported recording: the file goes
        // to audioManager.onAudioFileReady.
        audioManager.onAudioFileReady(dest);
    }

    public void hideFloatingMenu() {
        FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.editor_floating_action_menu);
        // INVISIBLE keeps the layout space, so the page does not shift while drawing.
        fab.setVisibility(View.INVISIBLE);
    }

    public void showFloatingMenu() {
        FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.editor_floating_action_menu);
        fab.setVisibility(View.VISIBLE);
    }

    public void collapseFloatingMenu() {
        FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.editor_floating_action_menu);
        // Closes the expanded actions without hiding the menu button.
        fab.collapse();
    }

    private ArrayList setupFabLabels() {
        FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.editor_floating_action_menu);
        ArrayList fabLabels = findTextViews(fab);
        // The same padding dimension is used for left and right; the top and bottom padding are
        // kept.
        int padding = (int) getResources().getDimension(R.dimen.fab_label_left_right_padding);
        Iterator iterator = fabLabels.iterator();
        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
        Log.i("Editor Activity", "LABELS : " + fabLabels.size());
        return fabLabels;
    }

    private static ArrayList findTextViews(ViewGroup vg) {
        ArrayList labels = new ArrayList();
        int viewCount = vg.getChildCount();
        // Only the direct children of the menu are checked; text views nested deeper are not
        // collected.
        for (int i = 0; i < viewCount; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                labels.add(child);
            }
        }
        return labels;
    }

}
