/*
 * Touch handler on the record audio panel that removes the panel only while the audio manager is
 * not recording, so touches during a recording leave it open.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class RecordAudioTouchListener implements View.OnTouchListener {
    final RecordAudioPanel panel;

    RecordAudioTouchListener(RecordAudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("Record Audio", "Recording = " + panel.audioManager.isRecording());
        if (!panel.audioManager.isRecording()) {
            panel.removeView();
        }

        // Consumes every event, whether or not the panel was removed.
        return true;
    }
}
