package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import net.fenvizo.bookcreatorfree.R;

class InspectorVisibilityListener implements com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    final EditorActivity activity;
    final ImageButton firstButton;
    final ImageButton secondButton;

    InspectorVisibilityListener(EditorActivity activity, ImageButton firstButton, ImageButton secondButton) {
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    // Menu expanded
    @Override
    public void onMenuExpanded() {
        // Expanding hides both buttons and closes any open inspector. A touch on the inspector
        // container then collapses the menu.
        firstButton.setVisibility(View.INVISIBLE);
        secondButton.setVisibility(View.INVISIBLE);
        activity.clearInspectorContainer();
        ((FrameLayout) activity.findViewById(R.id.inspectorContainer)).setOnTouchListener(new InspectorTouchListener(this));

    }

    // Menu collapsed
    @Override
    public void onMenuCollapsed() {
        // Collapsing restores the visibilities the activity saved, not plain VISIBLE, and removes
        // the container's touch hook.
        firstButton.setVisibility(activity.prevButtonVisibility);
        secondButton.setVisibility(activity.nextButtonVisibility);
        ((FrameLayout) activity.findViewById(R.id.inspectorContainer)).setOnTouchListener(null);
    }
}
