/*
 * MediaPlayer completion callback that hides the reading activity's video once playback reaches
 * its end.
 */
package net.fenvizo.bookcreator;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ReadingActivity activity;

    PlaybackCompletionListener(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stop the video playback
        activity.hideVideo();
    }
}
