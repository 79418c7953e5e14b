/*
 * Records a "Decline Upgrade" billing event in analytics when the dialog it is attached to is
 * cancelled, such as by the back button; nothing else changes.
 */
package net.fenvizo.bookcreator;

import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;

class UpgradeDeclineCancelListener implements DialogInterface.OnCancelListener {

	private final MyBooksActivity activity;

	UpgradeDeclineCancelListener(final MyBooksActivity activity) {
		this.activity = activity;
	}

	public void onCancel(final DialogInterface dialog) {
		activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Billing").setAction("Upgrade").setLabel("Decline Upgrade").build());
	}
}
