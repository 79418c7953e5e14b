/*
 * Creates a landscape book through the aspect activity, then sends a UX touch event labelled
 * Create Landscape to the activity's analytics tracker, in that order.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import net.fenvizo.bookcreator.model.PageOrientation;

class LandscapeAspectClickListener implements View.OnClickListener {
    final BookAspectActivity activity;

    LandscapeAspectClickListener(BookAspectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createBookWithAspect(PageOrientation.LANDSCAPE);

        activity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("touch")
                .setLabel("Create Landscape")
                .build());
    }
}
