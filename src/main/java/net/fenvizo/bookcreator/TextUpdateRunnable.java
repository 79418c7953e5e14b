package net.fenvizo.bookcreator;

class TextUpdateRunnable implements Runnable {
    final EditorFragment fragment;
    final String text;

    TextUpdateRunnable(EditorFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        // Defers playAudio with the captured text until the runnable executes.
        fragment.playAudio(text);
    }
}
