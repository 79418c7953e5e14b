/*
 * When run, asks the video and audio managers whether an import task is in progress, stores both
 * answers on the activity, and shows a progress bar labelled for the active import.
 */
package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreatorfree.R;

class ImportProgressRunnable implements Runnable {
    final EditorActivity activity;

    ImportProgressRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Both managers are queried on every run, so the audio flag is refreshed even when a video
        // import is running.
        activity.videoImportRunning = this.activity.videoManager.initImportTask();
        activity.audioImportRunning = this.activity.audioManager.ensureImportTask();
        // Video takes precedence: when both imports are running, only the video label is shown.
        if (activity.videoImportRunning) {
            Log.d("Editor Activity", "File Copy in Progress");
            Log.d("Editor Activity", "Progress Bar Handler");

            // Each run creates a new ProgressBarManager for importProgress. If neither import is
            // busy, nothing is shown and importProgress is unchanged.
            activity.importProgress = new ProgressBarManager(activity.context);
            activity.importProgress.show(activity.getString(R.string.importing_video_file));
        } else if (activity.audioImportRunning) {
            activity.importProgress = new ProgressBarManager(activity.context);
            activity.importProgress.show(activity.getString(R.string.importing_sound_file));
        }
    }
}
