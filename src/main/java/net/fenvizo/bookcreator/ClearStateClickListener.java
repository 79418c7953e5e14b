package net.fenvizo.bookcreator;

import android.view.View;

class ClearStateClickListener implements View.OnClickListener {
    final EditorActivity activity;

    ClearStateClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Audio is deactivated before the floating menu closes.
        this.activity.audioManager.setActive(false);
        this.activity.collapseFloatingMenu();
    }
}
