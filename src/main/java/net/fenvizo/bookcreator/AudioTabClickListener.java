/*
 * Switches back to the audio panel: hides whichever inspector panel is open, then shows the audio
 * inspector with 270 and 250.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class AudioTabClickListener implements View.OnClickListener {
    final AudioInspector audioInspector;

    AudioTabClickListener(AudioInspector audioInspector) {
        this.audioInspector = audioInspector;
    }

    @Override
    public void onClick(View v) {
        audioInspector.hideInspector();

        audioInspector.showAudioInspector(
                270,
                250);
    }
}
