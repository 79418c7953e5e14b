package net.fenvizo.bookcreator;

class StyleUpdateRunnable implements Runnable {
    final EditorFragment fragment;

    final int index;
    final String value;
    final int left;
    final int top;
    final int right;
    final int bottom;

    StyleUpdateRunnable(EditorFragment fragment, int index, String value, int left, int top, int right, int bottom) {
        this.fragment = fragment;
        this.index = index;
        this.value = value;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        // This plays the video at index inside the given rectangle. Coordinates are passed through
        // unchanged.
        fragment.playVideoAt(index, value, left, top, right, bottom);
    }
}
