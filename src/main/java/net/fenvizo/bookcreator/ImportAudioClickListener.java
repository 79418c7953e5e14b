/*
 * Click handler for the record panel's Import text that starts an audio import through the panel's
 * audio manager.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ImportAudioClickListener implements View.OnClickListener {
    final RecordAudioPanel panel;

    ImportAudioClickListener(RecordAudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.audioManager.startImport();
    }
}
