/*
 * Retained fragment that records audio from the default source to a temporary URI and moves the
 * result into the book. The host activity must implement RecordingCallbacks. setup starts the
 * recorder, and a Timer relays elapsed time through a Handler. Stopping, whether through
 * stopRecording or through RecorderInfoListener at a limit, runs finishRecording, which stops the
 * timer, copies the file into the book directory and notifies the activity.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.UuidUtils;
import net.fenvizo.bookcreatorfree.R;

public class AudioRecorderFragment extends Fragment {

    /**
     * Boxed flag, true from a successful start until finishRecording runs; read through
     * getRecording.
     */
    private Boolean recording = false;
    private boolean recordingEnabled = false;
    MediaRecorder recorder;
    private Book book;

    private Uri outputUri;
    Context context;

    Tracker tracker;

    private Timer timer;
    Handler handler;
    private TimerTask timerTask;

    RecordingCallbacks callbacks;

    static final String TAG = AudioRecorderFragment.class.getSimpleName();

    public Boolean getRecording() {
        return recording;
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach(Activity)");
        super.onAttach(activity);
        if (!(activity instanceof RecordingCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        // Hold a reference to the parent Activity so we can report back the task's
        // current progress and results.
        callbacks = (RecordingCallbacks) activity;

        // Fetched here so that the failure paths in startRecording and importRecording, and the
        // recorder listeners, have a tracker once setup runs after attach.
        tracker = ApplicationBookCreator.getInstance().getTracker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Stores the context, book and temporary output URI that startRecording and importRecording
     * read, then starts recording when recordingEnabled is false.
     */
    public void setup(Context context, Book book, Uri outputUri) {
        this.context = context;
        this.book = book;
        this.outputUri = outputUri;

        if (!recordingEnabled)
            startRecording();
    }

    public boolean getRecordingEnabled() {
        return recordingEnabled;
    }

    /**
     * Registered on each new recorder; it ends the session itself when a limit is reached.
     */
    private MediaRecorder.OnInfoListener infoListener = new RecorderInfoListener(

            this

    );

    private MediaRecorder.OnErrorListener errorListener = new RecorderErrorListener(

            this

    );

    /**
     * MediaRecorder requires this order: audio source, then output format, then output file and
     * encoder, then prepare and start; reordering makes the setters throw IllegalStateException.
     */
    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setOnInfoListener(infoListener);

        String outputPath = outputUri.getPath();

        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        recorder.setOutputFile(outputPath);

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // 256 * 1024 gives 262,144 bits per second.
        recorder.setAudioEncodingBitRate(256 * 1024);

        recorder.setAudioSamplingRate(44100);

        // Reaching 600,000 ms sends MAX_DURATION_REACHED to RecorderInfoListener, which ends the
        // recording.
        recorder.setMaxDuration(10 * 60 * 1000); // 10 Minutes

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "Prepare() failed", e);

            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Preparing MediaRecorder in : " + Thread.currentThread().getName() + ": " + e.toString())
                    .setFatal(false)
                    .build());
            // An unprepared recorder cannot start: it is released and the user told.
            recorder.release();
            recorder = null;
            DialogUtils.showAlert(context, context.getString(R.string.an_error_occured));
            return;
        }

        // The state flips, the timer runs and the activity hears of the change only after a
        // successful start.
        recorder.start();

        recording = true;

        Log.d(TAG, "Recording : " + recording);

        startTimer();

        callbacks.onRecordingStateChanged();

        Toast.makeText(context, R.string.recording, Toast.LENGTH_SHORT).show();

    }

    public void startTimer() {
        // Elapsed time is measured from this monotonic clock reading, so wall-clock changes do not
        // shift the ticks.
        final long timerStart = SystemClock.elapsedRealtime();


        // The Handler binds to the calling thread's Looper, so ticks are delivered on that thread
        // rather than on the Timer's background thread.
        handler = new Handler();
        timer = new Timer();

        timerTask = new ElapsedTimerTask(this, timerStart);

        // First tick after 500 ms, then every 100 ms; a tick 1.5 s after the start reports about
        // 1500.
        timer.scheduleAtFixedRate(timerTask, 500, 100);
    }

    public void stopTimer() {
        // Guarded by timerTask, so a call before any timer has started does nothing.
        if (timerTask != null) {
            Log.d(TAG, "Stop Timer Task");
            timerTask.cancel();
            handler = null;
            timer.cancel();
        }
    }

    public void stopRecording() {
        // stop finalises the MPEG-4 output before finishRecording copies it.
        recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;

        finishRecording();
    }

    public void finishRecording() {
        // The timer stops first, the import reports onRecordingImported before
        // onRecordingFinished, and recording is false by the time onRecordingStateChanged runs.
        stopTimer();

        importRecording();

        recording = false;

        callbacks.onRecordingStateChanged();
        callbacks.onRecordingFinished();
    }

    public void importRecording() {
        // A random UUID name in the book directory gives each import a fresh file name.
        File destFile = new File(book.getDirectory(), UuidUtils.randomUuid() + ".m4a");

        File srcFile = new File(outputUri.getPath());

        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(srcFile);
            os = new FileOutputStream(destFile);

            IOUtils.copyStream(is, os);

            // Reached only when the copy completes; on IOException the activity gets an alert
            // instead and onRecordingImported is not called, while finishRecording still reports
            // the end.
            callbacks.onRecordingImported(destFile);
        } catch (IOException e) {
            Log.e(TAG, "Error importing audio : " + e);
            DialogUtils.showAlert(context, context.getString(R.string.an_error_occured));
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Importing Audio in: " + Thread.currentThread().getName() + ": " + e.toString())
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * The remaining lifecycle overrides only log and defer to the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated(Bundle)");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }
}
