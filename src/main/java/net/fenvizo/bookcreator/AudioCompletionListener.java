/*
 * When MediaPlayer reports the end of a track, tells the owning AudioPlayer to stop, which
 * releases the player, and then notifies the optional callback, which is skipped when null.
 */
package net.fenvizo.bookcreator;

import android.media.MediaPlayer;
import android.util.Log;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer playback;
    final PlaybackCallback callback;

    AudioCompletionListener(AudioPlayer playback, PlaybackCallback cb) {
        this.playback = playback;
        this.callback = cb;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(AudioPlayer.TAG, "Playback complete");

        playback.stop();
        if (callback != null) {
            callback.onComplete();
        }
    }
}
