/*
 * Runnable that completes a spread in the reading activity: gives the left page its gutter on the
 * right and the right page its gutter on the left, shows each web view that has a page, then
 * refreshes navigation.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.view.Gutter;

class ShowPagesRunnable implements Runnable {
    final ReadingActivity activity;

    ShowPagesRunnable(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Set the gutters
        activity.leftWebView.setGutter(Gutter.RIGHT);
        activity.rightWebView.setGutter(Gutter.LEFT);

        // Show each page if there is one
        if (activity.getLeftPageIndex() != -1) {
            activity.leftWebView.setVisibility(View.VISIBLE);
        }

        if (activity.getRightPageIndex() != -1) {
            activity.rightWebView.setVisibility(View.VISIBLE);
        }

        // Update the controls
        activity.updateNavButtons();
    }
}
