/*
 * On a dialog click, asks the book manager to create the tutorial, then refreshes the book list
 * and sends a "Refresh Tutorial" UX event to analytics; the refresh comes after creation so the
 * list can include it.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;

class RefreshTutorialListener implements DialogInterface.OnClickListener {

	private final MyBooksBaseActivity activity;

	RefreshTutorialListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
		activity.bookManager.createTutorial();
		activity.refreshBookList();
		activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("touch").setLabel("Refresh Tutorial").build());
	}
}
