package net.fenvizo.bookcreator;

import android.view.View;

class HideControlsClickListener implements View.OnClickListener {

    final EditorActivity activity;
    final android.widget.ImageButton firstButton;
    final android.widget.ImageButton secondButton;

    HideControlsClickListener(EditorActivity activity, android.widget.ImageButton firstButton, android.widget.ImageButton secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void onClick(View view) {
        this.activity.startDrawing();
        this.activity.collapseFloatingMenu();
        // The menu is collapsed before it is hidden. Both buttons are also hidden while drawing
        // runs.
        this.activity.hideFloatingMenu();
        this.firstButton.setVisibility(android.view.View.INVISIBLE);
        this.secondButton.setVisibility(android.view.View.INVISIBLE);
    }
}
