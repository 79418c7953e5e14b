/*
 * When the media player finishes playback, hides the editor fragment's video by calling
 * hideVideo(true).
 */
package net.fenvizo.bookcreator;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    final EditorFragment fragment;

    MediaCompletionListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        fragment.hideVideo(true);
    }
}
