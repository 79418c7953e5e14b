/*
 * Playback-finished callback that runs the page script's jsbind.resetAudioIcons() in both the left
 * and right web views of the reading activity.
 */
package net.fenvizo.bookcreator;

class AudioIconsResetListener implements PlaybackCallback {
    final ReadingActivity activity;

    AudioIconsResetListener(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.leftWebView.loadUrl("javascript:jsbind.resetAudioIcons()");
        activity.rightWebView.loadUrl("javascript:jsbind.resetAudioIcons()");
    }
}
