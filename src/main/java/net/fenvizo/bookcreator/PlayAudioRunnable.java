package net.fenvizo.bookcreator;

class PlayAudioRunnable implements Runnable {
    final EditorFragment fragment;
    final String filename;

    PlayAudioRunnable(EditorFragment fragment, String filename) {
        this.fragment = fragment;
        this.filename = filename;
    }

    @Override
    public void run() {
        // Defers playAudio with the captured filename until the runnable executes.
        fragment.playAudio(filename);
    }
}
