/*
 * Click handler for the panel's record button that toggles recording through the panel's audio
 * manager.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {
    final RecordAudioPanel panel;

    RecordButtonClickListener(RecordAudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.audioManager.toggleRecording();
    }
}
