/*
 * Hides the audio inspector on any touch that reaches this view and returns true, so the view's
 * own touch handling never runs.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class AudioInspectorTouchListener implements View.OnTouchListener {
    final AudioInspector audioInspector;

    AudioInspectorTouchListener(AudioInspector audioInspector) {
        this.audioInspector = audioInspector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        audioInspector.hideInspector();
        return true;
    }
}
