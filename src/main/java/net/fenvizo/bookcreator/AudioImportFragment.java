package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import net.fenvizo.bookcreator.model.Book;

/**
 * This Fragment manages a single background task and retains
 * itself across configuration changes.
 */
public class AudioImportFragment extends Fragment {

    static final String tag = AudioImportFragment.class.getSimpleName();
    AudioImportCallbacks callbacks;
    Integer fileSize;
    private AudioImportTask task;
    boolean running;
    /**
     * Fetched again on every attach from the application instance.
     */
    Tracker tracker;
    Context appContext;
    Book book;

    @Override
    public void onAttach(Activity activity) {
        Log.i(tag, "onAttach(Activity)");
        super.onAttach(activity);
        // Fails fast: the task reports back only through AudioImportCallbacks, so any other host is
        // rejected.
        if (!(activity instanceof AudioImportCallbacks)) {
            throw new IllegalStateException("Activity must implement the AudioImportCallbacks interface.");
        }

        // Hold a reference to the parent Activity so we can report back the task's
        // current progress and results.
        callbacks = (AudioImportCallbacks) activity;
        tracker = ApplicationBookCreator.getInstance().getTracker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "onDestroy()");
        super.onDestroy();
        // The fragment is retained, so this runs when it is really destroyed, not on rotation; the
        // task is stopped then.
        cancelTask();
    }

    /**
     * Context and book are stored even if a task is already running. A second call only changes
     * what the running task sees and starts no new task.
     */
    public void startTask(Context context, Book book, Uri inputUri) {
        appContext = context;
        this.book = book;
        if (!running) {
            // Each import learns its own size; the last import's size is not reused.
            fileSize = null;
            task = new AudioImportTask(this);
            task.execute(inputUri);
            running = true;
        }
    }

    public void cancelTask() {
        if (running) {
            // cancel(false) does not interrupt work already in progress. Only the reference and
            // the flag are cleared here.
            task.cancel(false);
            task = null;
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(tag, "onActivityCreated(Bundle)");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.i(tag, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(tag, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(tag, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(tag, "onStop()");
        super.onStop();
    }
}
