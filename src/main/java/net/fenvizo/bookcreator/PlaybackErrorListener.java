/*
 * Logs MediaPlayer errors and returns false, which by MediaPlayer's contract makes it call the
 * completion listener next, stopping playback.
 */
package net.fenvizo.bookcreator;

import android.media.MediaPlayer;
import android.util.Log;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer playback;

    PlaybackErrorListener(AudioPlayer playback) {
        this.playback = playback;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(AudioPlayer.TAG, "Error playing audio");
        return false;
    }
}
