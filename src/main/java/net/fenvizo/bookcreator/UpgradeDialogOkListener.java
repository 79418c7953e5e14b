package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.view.View;

class UpgradeDialogOkListener implements View.OnClickListener {

	private final MyBooksActivity activity;
	private final AlertDialog dialog;

	UpgradeDialogOkListener(final MyBooksActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		
	}

	/**
	 * Starts the import, closes the dialog, then logs the Choose Upgrade event.
	 */
	public void onClick(final View v) {
		activity.importBook();
		dialog.dismiss();
		activity.analyticsTracker.a(new com.google.android.gms.analytics.k().a("Billing").b("Upgrade").c("Choose Upgrade").a());
	}
}
