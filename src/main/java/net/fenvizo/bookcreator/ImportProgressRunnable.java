package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreatorfree.R;

class ImportProgressRunnable implements Runnable {
    final EditorActivity activity;

    ImportProgressRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Both flags are refreshed on every run and kept on the activity. If both imports are
        // busy, only the video progress bar is shown.
        activity.shouldCancelTask = this.activity.videoManager.initImportTask();
        activity.hasPendingChanges = this.activity.audioManager.ensureImportTask();
        if (activity.shouldCancelTask) {
            Log.d("Editor Activity", "File Copy in Progress");
            Log.d("Editor Activity", "Progress Bar Handler");

            // Each run creates a new ProgressBarManager for pendingTask. If neither import is
            // busy, nothing is shown and pendingTask is unchanged.
            activity.pendingTask = new ProgressBarManager(activity.context);
            activity.pendingTask.show(activity.getString(R.string.importing_video_file));
        } else if (activity.hasPendingChanges) {
            activity.pendingTask = new ProgressBarManager(activity.context);
            activity.pendingTask.show(activity.getString(R.string.importing_sound_file));
        }
    }
}
