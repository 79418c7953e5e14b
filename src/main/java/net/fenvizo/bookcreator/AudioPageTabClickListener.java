/*
 * Switches the audio inspector to its page panel: hides the open panel so panels do not stack,
 * shows the page inspector with 270 and 350, and sets the page background as the activity's colour
 * target, which requires an EditorActivity.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class AudioPageTabClickListener implements View.OnClickListener {
    final AudioInspector audioInspector;

    AudioPageTabClickListener(AudioInspector audioInspector) {
        this.audioInspector = audioInspector;
    }

    @Override
    public void onClick(View v) {

        Log.d("Audio Inspector", "Touched Font");

        audioInspector.hideInspector();

        audioInspector.showAudioPageInspector(
                270,
                350);

        ((EditorActivity)audioInspector.activity).setSelectedItemType(ColorTarget.PAGEBACKGROUND);
    }
}
