/*
 * Runnable that, when run, adds a prepared view to a FrameLayout. The record audio panel posts it
 * when a recording is in progress, so the view is attached on a later pass of the UI thread
 * instead of during show.
 */
package net.fenvizo.bookcreator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class AddRecordPanelRunnable implements Runnable {
    final RecordAudioPanel panel;
    /**
     * Container that receives view; view must not already have a parent, or Android's addView
     * throws IllegalStateException.
     */
    final FrameLayout layout;
    final View view;

    AddRecordPanelRunnable(RecordAudioPanel panel, FrameLayout layout, View view) {
        this.panel = panel;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void run() {
        // Get the top position of our content view
        ViewGroup contentView = (ViewGroup) panel.activity.findViewById(android.R.id.content);
        int recordPanelOffset = contentView.getTop();

        // Attach the new view
        layout.addView(view);
    }
}
