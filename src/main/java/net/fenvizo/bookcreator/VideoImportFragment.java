/*
 * Keeps a video import running across activity re-creation by retaining the fragment instance. It
 * starts at most one VideoImportTask at a time and holds the book, context and rotation flag that
 * the task reads from it. Each attach rebinds the callbacks to the new activity, and onDestroy
 * cancels any running task.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import net.fenvizo.bookcreator.model.Book;

public class VideoImportFragment extends Fragment {
    static final String TAG = VideoImportFragment.class.getSimpleName();
    VideoImportCallbacks callbacks;
    private VideoImportTask task;
    Context context;
    boolean taskRunning;
    Book book;
    Boolean rotated;
    /**
     * Byte count used for progress; null means not yet known, and copyStream then fills it from
     * the stream.
     */
    Integer fileSize;
    Tracker tracker;

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach(Activity)");
        super.onAttach(activity);
        // The activity itself receives the import callbacks, so attaching to one that does not
        // implement VideoImportCallbacks fails at once.
        if (!(activity instanceof VideoImportCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        callbacks = (VideoImportCallbacks) activity;
        tracker = ApplicationBookCreator.getInstance().getTracker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so the task keeps the same owner while only
        // the activity is replaced.
        setRetainInstance(true);

    }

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

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        cancelTask();
    }

    public void startImport(Context context, Book book, Uri source, boolean rotated, boolean consume) {
        // These fields are replaced even when a task is already running, and that task reads book,
        // context and rotated from here.
        this.context = context;
        this.book = book;
        this.rotated = rotated;
        if (!taskRunning) {
            // Each import learns its own size; the last import's size is not reused.
            fileSize = null;
            this.task = new VideoImportTask(this, consume);
            this.task.execute(source);
            taskRunning = true;
        }
    }

    public void cancelTask() {
        if (taskRunning) {
            // cancel(false) does not interrupt the worker thread; the copy loop stops at its next
            // isCancelled check.
            this.task.cancel(false);
            this.task = null;
            taskRunning = false;
        }
    }

    public boolean isTaskRunning() {
        return taskRunning;
    }

}
