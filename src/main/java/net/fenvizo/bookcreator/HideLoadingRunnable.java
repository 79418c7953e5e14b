/*
 * Runnable that hides the reading activity's page-turning indicator, keeping its layout space,
 * then refreshes the navigation buttons.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final ReadingActivity activity;

    HideLoadingRunnable(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.turningPage.setVisibility(View.INVISIBLE);
        activity.updateNavButtons();
    }
}
