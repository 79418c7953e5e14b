/*
 * Reacts to the floating action menu opening and closing. On expand it hides the previous and next
 * page buttons, clears the inspector container, and installs a touch listener there that collapses
 * the menu. On collapse it restores the buttons from visibilities saved on the activity and
 * removes that listener.
 */
package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import net.fenvizo.bookcreatorfree.R;

class InspectorVisibilityListener implements com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    final EditorActivity activity;
    final ImageButton prevButton;
    final ImageButton nextButton;

    InspectorVisibilityListener(EditorActivity activity, ImageButton prevButton, ImageButton nextButton) {
        this.activity = activity;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
    }

    // Menu expanded
    @Override
    public void onMenuExpanded() {
        prevButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        activity.clearInspectorContainer();
        ((FrameLayout) activity.findViewById(R.id.inspectorContainer)).setOnTouchListener(new InspectorTouchListener(this));

    }

    // Menu collapsed
    @Override
    public void onMenuCollapsed() {
        // The saved values are used instead of VISIBLE, so a button that was hidden before the
        // menu opened stays hidden.
        prevButton.setVisibility(activity.prevButtonVisibility);
        nextButton.setVisibility(activity.nextButtonVisibility);
        ((FrameLayout) activity.findViewById(R.id.inspectorContainer)).setOnTouchListener(null);
    }
}
