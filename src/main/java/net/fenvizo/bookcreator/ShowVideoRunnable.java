package net.fenvizo.bookcreator;

/**
 * Carries showVideo's arguments so the call can be posted and run later.
 */
class ShowVideoRunnable implements Runnable {
    final ReadingActivity activity;
    final String webViewIndex;
    final String videoFilename;
    final int left;
    final int top;
    final int width;
    final int height;

    ShowVideoRunnable(ReadingActivity activity, String webViewIndex, String videoFilename, int left, int top, int width, int height) {
        this.activity = activity;
        this.webViewIndex = webViewIndex;
        this.videoFilename = videoFilename;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Position and size are passed through unchanged.
        activity.showVideo(webViewIndex, videoFilename, left, top, width, height);
    }
}
