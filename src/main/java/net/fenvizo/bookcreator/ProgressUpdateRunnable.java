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
        // importProgress must already exist; a null one throws here.
        activity.importProgress.setProgress(progress);
    }
}
