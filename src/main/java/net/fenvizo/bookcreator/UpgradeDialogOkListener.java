/*
 * On click, calls the activity's importBook, dismisses the dialog, then sends a "Choose Upgrade"
 * billing event. The event is sent last, after both other steps have returned.
 */
package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class UpgradeDialogOkListener implements View.OnClickListener {

	private final MyBooksActivity activity;
	private final AlertDialog dialog;

	UpgradeDialogOkListener(final MyBooksActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		
	}

	public void onClick(final View v) {
		activity.importBook();
		dialog.dismiss();
		activity.analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Billing").setAction("Upgrade").setLabel("Choose Upgrade").build());
	}
}
