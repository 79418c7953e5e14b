/*
 * Drives the editor's sound and video features under Robolectric: recording and importing sounds,
 * picking or recording videos, and playing a page's media. Each test opens a fresh three-page
 * square book in the editor, and async tasks are held in a list instead of running. The picker
 * helpers stop the editor, hand it a result and resume it. importAndAwait then runs the oldest
 * held task on its own thread and polls the last script sent to the page until the expected call
 * appears. Assertions match that script with regular expressions to get the generated file names,
 * then read those files back from the book directory.
 */
package net.fenvizo.bookcreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreatorfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private Book book;
	private EditorActivity editor;
	/**
	 * Tasks the editor submits to its async executor, in submission order; importAndAwait and
	 * importAndAwaitError take them from the front, so a test with several imports runs them in
	 * the order they were started.
	 */
	private final List<Runnable> held = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		TestShelf.fresh();
		TestEditor.mediaKnownByContent();
		book = TestShelf.book(PageOrientation.SQUARE, 3);
		editor = TestEditor.open(book);
		// Overridden last, after the editor is open. From here on an import only queues its task,
		// so a test can check the progress popup before the copy runs.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
	}

	/**
	 * The container the recorder and import panels are placed in; the recording test expects it to
	 * have no children once the sound is added.
	 */
	private FrameLayout panels() {
		return (FrameLayout) editor.findViewById(R.id.inspectorContainer);
	}

	/** The editor leaves the screen for a picker, then gets its result and comes back. */
	private void returnFromPicker(ShadowActivity.IntentForResult request, File picked) {
		// Stopping before receiveResult and restarting after it means the result arrives while the
		// editor is stopped, as when another activity was in front of it.
		TestEditor.controller.pause().stop();
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		TestEditor.controller.restart().start().resume();
		TestEditor.idle();
	}

	/** Runs the held import on a thread of its own and waits for the page to get the file. */
	private String importAndAwait(String call) throws Exception {
		// Takes the oldest held task and runs it off the test thread, as a background executor
		// would.
		new Thread(held.remove(0)).start();
		// Concatenating with "" turns a null script, before anything has been sent, into the text
		// "null", so contains() cannot throw.
		TestShelf.await(() -> ("" + TestEditor.script(editor)).contains(call));
		return TestEditor.script(editor);
	}

	/** Runs the held import on a thread of its own and waits for the error it reports. */
	private void importAndAwaitError() throws Exception {
		new Thread(held.remove(0)).start();
		// The null check comes first because there is no dialog until the failing task reports
		// one.
		TestShelf.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(editor.getString(R.string.an_error_occured),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A stream that fails on reading, as a copy that breaks off does. */
	private static InputStream breakingOff() {
		// Only the single-byte read is overridden; InputStream's bulk reads are built on it, so
		// every read on this stream throws.
		return new InputStream() {
			public int read() throws IOException {
				throw new IOException("read error");
			}
		};
	}

	/** Picks a video file with the given content through the editor's video dialog. */
	private void pickVideo(String name, String content) throws Exception {
		// The content string is what the file is written with; the tests register metadata or an
		// exception under the same strings, such as "a run".
		editor.findViewById(R.id.video_button).performClick();
		TestEditor.idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_video).performClick();
		returnFromPicker(shadowOf(editor).getNextStartedActivityForResult(),
				TestShelf.write(RuntimeEnvironment.getApplication().getCacheDir(), name, content));
	}

	@Test
	public void recordingAddsTheSoundToTheBookAndThePage() throws Exception {
		editor.findViewById(R.id.sound_button).performClick();
		TextView state = (TextView) panels().findViewById(R.id.record_audio_record_text);
		assertEquals(editor.getString(R.string.audio_recorder_start_recording), state.getText().toString());

		panels().findViewById(R.id.record_audio_record_button).performClick();
		assertEquals(editor.getString(R.string.audio_recorder_stop_recording), state.getText().toString());
		// The floating action menu is hidden while recording and is expected to be visible again
		// once the sound is added.
		assertEquals(android.view.View.INVISIBLE, editor.findViewById(R.id.editor_floating_action_menu).getVisibility());
		// The microphone writes the recording where the recorder was told to.
		TestShelf.write(new File(editor.getFilesDir(), "temp"), "tempAudio.m4a", "recorded sound");
		// Real time has to pass for the duration to move; the pattern 00:0 followed by one digit
		// accepts any duration under ten seconds.
		Thread.sleep(700);
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(((TextView) panels().findViewById(R.id.recording_duration)).getText().toString().matches("00:0\\d"));

		panels().findViewById(R.id.record_audio_record_button).performClick();
		// Group 1 captures the new file name: 36 uppercase hex digits and dashes, the shape of a
		// UUID string, then .m4a. The match must cover the whole script.
		Matcher added = Pattern.compile("javascript:jsbind\\.addAudio\\('([0-9A-F-]{36}\\.m4a)', 72\\);").matcher(TestEditor.script(editor));
		assertTrue(TestEditor.script(editor), added.matches());
		// Reading the captured name back from the book directory shows that the text written to
		// the temp recording file reached the book under its new name.
		assertEquals("recorded sound", new java.util.Scanner(new File(book.getDirectory(), added.group(1))).nextLine());
		assertEquals(0, panels().getChildCount());
		assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.editor_floating_action_menu).getVisibility());
	}

	@Test
	public void anImportedSoundIsCopiedWithProgressAndAdded() throws Exception {
		File picked = TestShelf.write(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3", "a song");
		editor.findViewById(R.id.sound_button).performClick();
		panels().findViewById(R.id.record_audio_import_text).performClick();
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// The sound import is expected to start its picker with request code 6.
		assertEquals(6, request.requestCode);
		returnFromPicker(request, picked);

		// The popup is already showing here because the copy is still held in the list.
		PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(progress.isShowing());
		assertEquals(editor.getString(R.string.importing_sound_file),
				((TextView) progress.getContentView().findViewById(R.id.progress_bar_text)).getText().toString());
		Matcher added = Pattern.compile("javascript:jsbind\\.addAudio\\('([0-9A-F-]{36}\\.m4a)', 72\\);").matcher(importAndAwait("addAudio"));
		assertTrue(added.matches());
		assertEquals("a song", new java.util.Scanner(new File(book.getDirectory(), added.group(1))).nextLine());
		assertFalse(progress.isShowing());

		// A stream that cannot tell its size is copied without progress.
		File tune = TestShelf.write(RuntimeEnvironment.getApplication().getCacheDir(), "tune.mp3", "");
		// The file itself is empty. The resolver instead returns a stream holding "a tune" whose
		// available() reports 0, so no size can be learned from it, and the checked text comes
		// from this stream.
		shadowOf(editor.getContentResolver()).registerInputStream(Uri.fromFile(tune), new java.io.ByteArrayInputStream("a tune".getBytes()) {
			public int available() {
				return 0;
			}
		});
		editor.findViewById(R.id.sound_button).performClick();
		panels().findViewById(R.id.record_audio_import_text).performClick();
		returnFromPicker(shadowOf(editor).getNextStartedActivityForResult(), tune);
		added = Pattern.compile("javascript:jsbind\\.addAudio\\('([0-9A-F-]{36}\\.m4a)', 72\\);").matcher(importAndAwait(".m4a', 72") );
		assertTrue(added.matches());
		assertEquals("a tune", new java.util.Scanner(new File(book.getDirectory(), added.group(1))).nextLine());

		// A copy that breaks off is reported, and the page gets nothing.
		shadowOf(editor.getContentResolver()).registerInputStream(Uri.fromFile(tune), breakingOff());
		editor.findViewById(R.id.sound_button).performClick();
		panels().findViewById(R.id.record_audio_import_text).performClick();
		returnFromPicker(shadowOf(editor).getNextStartedActivityForResult(), tune);
		// The script is saved before the failing task runs, so the later comparison shows that no
		// new call reached the page.
		String before = TestEditor.script(editor);
		importAndAwaitError();
		assertEquals(before, TestEditor.script(editor));
		// The progress popup is expected to close on failure too.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aPickedVideoIsCopiedWithAPosterAndAdded() throws Exception {
		PackageManager pm = editor.getPackageManager();
		// Reports a camera and adds one activity that answers GET_CONTENT for video/mp4, so such a
		// request resolves on the host.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = shadowOf(pm).addActivityIfNotPresent(new ComponentName("com.example.gallery", "Gallery"));
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("video/mp4"), gallery);
		File picked = TestShelf.write(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4", "a trip");
		DataSource source = DataSource.toDataSource("a trip");
		// Width 1280 and height 720 are registered for the source "a trip", plus a 64 x 36 frame
		// at time 1 from which the poster is made.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
		ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

		editor.findViewById(R.id.video_button).performClick();
		TestEditor.idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_video).performClick();
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// The video picker is expected to use request code 7, one above the sound import's 6.
		assertEquals(7, request.requestCode);
		returnFromPicker(request, picked);

		PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(editor.getString(R.string.importing_video_file),
				((TextView) progress.getContentView().findViewById(R.id.progress_bar_text)).getText().toString());
		// Group 1 is the copied video (.m4v) and group 2 the poster (.jpg). The 1280 x 720
		// metadata is expected on the page as 640 x 360.
		Matcher added = Pattern.compile("javascript:jsbind\\.addVideo\\('([0-9A-F-]{36}\\.m4v)', 640, 360, '([0-9A-F-]{36}\\.jpg)'\\);")
				.matcher(importAndAwait("addVideo"));
		assertTrue(TestEditor.script(editor), added.matches());
		assertEquals("a trip", new java.util.Scanner(new File(book.getDirectory(), added.group(1))).nextLine());
		assertTrue(new File(book.getDirectory(), added.group(2)).length() > 0);
		// A VideoPlay.png is expected in the book directory next to the video and its poster.
		assertTrue(new File(book.getDirectory(), "VideoPlay.png").exists());
		assertFalse(progress.isShowing());

		// A video whose metadata has no size goes on the page at 0 x 0, without a poster.
		pickVideo("walk.mp4", "a walk");
		// Nothing is registered for "a walk", so the call carries 0, 0 and an empty poster name.
		assertTrue(Pattern.matches("javascript:jsbind\\.addVideo\\('[0-9A-F-]{36}\\.m4v', 0, 0, ''\\);", importAndAwait("0, 0")));
		// So does a file the retriever cannot read.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("a run"), new IllegalArgumentException("not media"));
		pickVideo("run.mp4", "a run");
		assertTrue(Pattern.matches("javascript:jsbind\\.addVideo\\('[0-9A-F-]{36}\\.m4v', 0, 0, ''\\);", importAndAwait("0, 0")));

		// A camera recording whose copy breaks off stays where the camera put it, and the page gets
		// nothing. (The host cannot start the camera, so its result is handed over directly.)
		File recording = TestShelf.write(RuntimeEnvironment.getApplication().getCacheDir(), "BookCreator-1.mp4", "a recording");
		shadowOf(editor.getContentResolver()).registerInputStream(Uri.fromFile(recording), breakingOff());
		// Tells the editor where the recording is, then calls onActivityResult with request code 8
		// between stop and restart, just as returnFromPicker orders it.
		editor.setVideoFile(recording);
		TestEditor.controller.pause().stop();
		editor.onActivityResult(8, Activity.RESULT_OK, new Intent());
		TestEditor.controller.restart().start().resume();
		TestEditor.idle();
		String before = TestEditor.script(editor);
		importAndAwaitError();
		// The recording must still exist after the failed copy.
		assertTrue(recording.exists());
		assertEquals(before, TestEditor.script(editor));
	}

	@Test
	public void thePagesSoundsAndVideosPlayInTheEditor() throws Exception {
		TestShelf.write(book.getDirectory(), "A1.m4a", "sound one");
		// A 1000 ms sound; idling the main looper for two seconds lets it play to the end, after
		// which the last script sent is jsbind.stopAllMedia().
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound one"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		editor.editorFragment.playHtmlAudio("A1.m4a");
		TestEditor.idle();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("javascript:jsbind.stopAllMedia()", TestEditor.script(editor));

		TestShelf.write(book.getDirectory(), "V1.m4v", "video one");
		editor.editorFragment.playVideo(4, "file:///x/V1.m4v", 100, 50, 300, 200);
		TestEditor.idle();
		VideoView video = (VideoView) editor.findViewById(R.id.videoPlayback);
		assertEquals(android.view.View.VISIBLE, video.getVisibility());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) video.getLayoutParams();
		// Converts page units to view pixels: view width over view width divided by the webview
		// scale and rounded. For a 960-pixel view at scale 2 this gives 960 / 480 = 2, so a left
		// of 100 expects a margin near 200.
		float scale = TestEditor.web(editor).getWidth() / (float) Math.round(TestEditor.web(editor).getWidth() / editor.editorFragment.getWebviewScale());
		// The tolerance of 2 pixels allows for the rounding in the scale.
		assertEquals(100 * scale, place.leftMargin, 2);
		assertEquals(300 * scale, place.width, 2);
		// A touch that ends on the video is expected to hide it.
		video.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(android.view.View.INVISIBLE, video.getVisibility());

		// A .mov source is expected to bring up the QuickTime playback dialog instead of the video
		// view.
		editor.editorFragment.playVideo(5, "Old.mov", 0, 0, 10, 10);
		TestEditor.idle();
		assertEquals(editor.getString(R.string.dialog_quicktime_playback_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
