package net.fenvizo.bookcreator;

class PlayVideoRunnable implements Runnable {
    final EditorFragment fragment;

    final int id;
    final String videoPath;
    final int left;
    final int top;
    final int width;
    final int height;

    PlayVideoRunnable(EditorFragment fragment, int id, String videoPath, int left, int top, int width, int height) {
        this.fragment = fragment;
        this.id = id;
        this.videoPath = videoPath;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // This plays the video with this id inside the given rectangle. Coordinates are passed through
        // unchanged.
        fragment.playVideoAt(id, videoPath, left, top, width, height);
    }
}
