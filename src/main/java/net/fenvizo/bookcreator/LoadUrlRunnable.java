package net.fenvizo.bookcreator;

/**
 * Defers playAudioFile(url) to whatever thread runs it.
 */
class LoadUrlRunnable implements Runnable {
    final ReadingActivity activity;
    final String url;

    LoadUrlRunnable(ReadingActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.playAudioFile(url);
    }
}
