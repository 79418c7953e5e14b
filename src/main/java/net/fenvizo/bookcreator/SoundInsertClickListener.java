package net.fenvizo.bookcreator;

import android.view.View;

class SoundInsertClickListener implements View.OnClickListener {
    final EditorActivity activity;

    SoundInsertClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The record panel opens, not recording, before the floating menu closes.
        this.activity.audioManager.startVisualizer(false);
        this.activity.collapseFloatingMenu();
    }
}
