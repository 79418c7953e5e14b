package net.fenvizo.bookcreator;

import android.view.View;

class DrawingInsertClickListener implements View.OnClickListener {

    final EditorActivity activity;
    final android.widget.ImageButton prevButton;
    final android.widget.ImageButton nextButton;

    DrawingInsertClickListener(EditorActivity activity, android.widget.ImageButton prevButton, android.widget.ImageButton nextButton) {
        this.activity = activity;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
    }

    @Override
    public void onClick(View view) {
        this.activity.startDrawing();
        this.activity.collapseFloatingMenu();
        // The menu is collapsed before it is hidden. Both buttons are also hidden while drawing
        // runs.
        this.activity.hideFloatingMenu();
        this.prevButton.setVisibility(android.view.View.INVISIBLE);
        this.nextButton.setVisibility(android.view.View.INVISIBLE);
    }
}
