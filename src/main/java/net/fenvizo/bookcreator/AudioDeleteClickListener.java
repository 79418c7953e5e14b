/*
 * On each click, calls deleteItem on the audio inspector's editor fragment and then hides the
 * inspector panel, in that order.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class AudioDeleteClickListener implements View.OnClickListener {
    final AudioInspector audioInspector;

    AudioDeleteClickListener(AudioInspector audioInspector) {
        this.audioInspector = audioInspector;
    }

    @Override
    public void onClick(View v) {
        audioInspector.editorFragment.deleteItem();
        audioInspector.hideInspector();
    }
}
