/*
 * Rebuilds the editor's drawing layer when run. It reads the current page rectangle from the
 * editor fragment, replaces the activity's drawing manager, and restores the saved drawing data
 * into it using the bounds, view size, colour and width captured at construction.
 */
package net.fenvizo.bookcreator;

import android.graphics.Rect;

import java.io.Serializable;

class DrawingRunnable implements Runnable {

    final EditorActivity activity;
    final Serializable data;
    final Rect bounds;
    final int viewHeight;
    final int viewWidth;
    final int drawColour;
    final int customWidth;

    DrawingRunnable(EditorActivity activity, Serializable data, Rect bounds, int viewHeight, int viewWidth, int drawColour, int customWidth) {
        this.activity = activity;
        this.data = data;
        this.bounds = bounds;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.drawColour = drawColour;
        this.customWidth = customWidth;
    }

    @Override
    public void run() {
        Rect r = this.activity.editorFragment.getPageRect();
        // Each run assigns a new DrawingManager, so the restore always starts from a fresh
        // instance rather than the one the activity held before.
        this.activity.drawingManager = new DrawingManager(this.activity.editorFragment, this.activity.context, this.activity.mBook);
        this.activity.drawingManager.restoreElements(data, bounds, r, viewHeight, viewWidth, drawColour, customWidth);
    }
}
