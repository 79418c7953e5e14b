/*
 * Creates a portrait book through the aspect activity, then sends a UX touch event labelled Create
 * Portrait to the activity's analytics tracker, in that order.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import net.fenvizo.bookcreator.model.PageOrientation;

class PortraitAspectClickListener implements View.OnClickListener {
    final BookAspectActivity activity;

    PortraitAspectClickListener(BookAspectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createBookWithAspect(PageOrientation.PORTRAIT);

        activity.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("touch")
                .setLabel("Create Portrait")
                .build());
    }
}
