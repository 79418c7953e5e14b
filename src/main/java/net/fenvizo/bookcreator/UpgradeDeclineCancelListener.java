package net.fenvizo.bookcreator;

import android.content.DialogInterface;

class UpgradeDeclineCancelListener implements DialogInterface.OnCancelListener {

	private final MyBooksActivity activity;

	UpgradeDeclineCancelListener(final MyBooksActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancelling the dialog counts as declining and is logged as Decline Upgrade.
	 */
	public void onCancel(final DialogInterface dialog) {
		activity.analyticsTracker.a(new com.google.android.gms.analytics.k().a("Billing").b("Upgrade").c("Decline Upgrade").a());
	}
}
