package net.fenvizo.bookcreator;

class ProgressUpdateRunnable implements Runnable {

    final EditorActivity activity;
    final int progress;

    ProgressUpdateRunnable(EditorActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        // pendingTask must already exist; a null one throws here.
        activity.pendingTask.setProgress(progress);
    }
}
