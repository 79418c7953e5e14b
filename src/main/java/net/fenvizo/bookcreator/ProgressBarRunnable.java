package net.fenvizo.bookcreator;

import android.util.Log;

class ProgressBarRunnable implements Runnable {

    final EditorActivity activity;
    final int progress;

    ProgressBarRunnable(EditorActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }
    @Override
    public void run() {
        // Update progress bar, here
        Log.d("Editor Activity", "Progress Bar Handler");
        // Same effect as ProgressUpdateRunnable plus a debug log. importProgress must be set
        // beforehand.
        activity.importProgress.setProgress(progress);
    }
}
