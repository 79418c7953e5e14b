/*
 * Stops video playback when a finger lifts off the video view, by calling hideVideo(true). It
 * returns true for every event, so the view consumes all touches, including the down event it must
 * accept in order to receive the later up.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    final EditorFragment fragment;

    VideoTouchListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Log.d("EditorFragment", "Tap on video. Stopping playback");
            this.fragment.hideVideo(true);
        }
        return true;
    }
}
