/*
 * Touch handler for the reading activity's video: it hides the video when a finger lifts and
 * consumes every event.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ReadingTouchListener implements View.OnTouchListener {
    final ReadingActivity activity;

    ReadingTouchListener(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_UP acts, so the press that starts a tap does not stop playback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d("ReadingActivity", "Tap on video. Stopping playback");
            activity.hideVideo();
        }

        return true;
    }
}
