package net.fenvizo.bookcreator;

/**
 * Defers playAudioFile(url) to whatever thread runs it.
 */
class PlayAudioFileRunnable implements Runnable {
    final ReadingActivity activity;
    final String audioFilename;

    PlayAudioFileRunnable(ReadingActivity activity, String audioFilename) {
        this.activity = activity;
        this.audioFilename = audioFilename;
    }

    @Override
    public void run() {
        activity.playAudioFile(audioFilename);
    }
}
