package net.fenvizo.bookcreator;

/**
 * Carries showVideo's arguments so the call can be posted and run later.
 */
class LoadPageRunnable implements Runnable {
    final ReadingActivity activity;
    final String sourceId;
    final String sourceName;
    final int x;
    final int y;
    final int width;
    final int height;

    LoadPageRunnable(ReadingActivity activity, String sourceId, String sourceName, int x, int y, int width, int height) {
        this.activity = activity;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Position and size are passed through unchanged.
        activity.showVideo(sourceId, sourceName, x, y, width, height);
    }
}
