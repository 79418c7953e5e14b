/*
 * On click, creates a book with square pages, then sends a UX analytics event. The book is created
 * first, so if createBookWithAspect throws, no event is sent.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import net.fenvizo.bookcreator.model.PageOrientation;

class SquareAspectClickListener implements View.OnClickListener {
    final BookAspectActivity activity;
    
    SquareAspectClickListener(BookAspectActivity bookAspectActivity) {
        activity = bookAspectActivity;
    }

    @Override
    public void onClick(View v) {
        activity.createBookWithAspect(PageOrientation.SQUARE);
        
		// Send an analytics event
        activity.tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("Create Square").build());
    }
}
