/*
 * Closes the audio inspector on any touch that reaches this view, and returns true so the view's
 * own touch handling is skipped.
 */
package net.fenvizo.bookcreator;

import android.view.MotionEvent;
import android.view.View;

class AudioTouchDismissListener implements View.OnTouchListener {
    final AudioInspector audioInspector;

    AudioTouchDismissListener(AudioInspector audioInspector) {
        this.audioInspector = audioInspector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        audioInspector.hideInspector();
        return true;
    }
}
