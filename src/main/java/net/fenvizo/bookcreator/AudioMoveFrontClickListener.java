/*
 * On click, asks the audio inspector's editor fragment to move the item to the front; the
 * inspector panel stays open.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class AudioMoveFrontClickListener implements View.OnClickListener {
    final AudioInspector audioInspector;

    AudioMoveFrontClickListener(AudioInspector audioInspector) {
        this.audioInspector = audioInspector;
    }

    @Override
    public void onClick(View arg0) {
        audioInspector.editorFragment.moveItemToFront();
    }
}
