/*
 * Handles the end of an in-app purchase flow, but only while the activity's billingHelper is
 * non-null. A failed purchase sends one analytics event carrying the result text; a successful one
 * sends two. If the purchased SKU is "premium", a thank-you dialog is shown and
 * setDebuggable(true) is called on the application instance.
 */
package net.fenvizo.bookcreator;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import net.fenvizo.bookcreator.util.BillingResult;
import net.fenvizo.bookcreator.util.DialogUtils;
import net.fenvizo.bookcreator.util.Purchase;
import net.fenvizo.bookcreator.util.PurchaseListener;
import net.fenvizo.bookcreatorfree.R;

class PurchaseFinishedListener implements PurchaseListener {

	private final MyBooksActivity activity;

	PurchaseFinishedListener(final MyBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(final BillingResult result, final Purchase purchase) {
		Log.d("MyBooksActivity", "Purchase finished: " + result + ", purchase: " + purchase);

		if (activity.billingHelper != null) {// Only proceed if the helper is still running
			Log.d("MyBooksActivity", "result.isFailure() = " + result.isFailure());
			if (result.isFailure()) {
				Log.d("MyBooksActivity", "Was Failure");
				activity.analyticsTracker.send(
						new HitBuilders.EventBuilder()
						.setCategory("Billing")
						.setAction("Upgrade")
						.setLabel("Upgrade Failed : " + result)
						.build()
						);
			} else {
				Log.d("MyBooksActivity", "Purchase successful.");
				activity.analyticsTracker.send(
						new HitBuilders.EventBuilder()
						.setCategory("Billing")
						.setAction("Upgrade")
						.setLabel("Upgrade Successful")
						.setValue(1L)
						.build()
						);
				// setNewSession makes this second hit start a new analytics session.
				activity.analyticsTracker.send(
						new HitBuilders.EventBuilder()
						.setCategory("Billing")
						.setAction("Upgrade")
						.setLabel("Just Upgraded")
						.setNewSession()
						.build()
						);
				// purchase is read only on the success branch, so a failed result never touches
				// it.
				if (purchase.getSku().equals("premium")) {
					Log.d("MyBooksActivity", "Purchase is premium upgrade. Congratulating user.");
					DialogUtils.showDialog(activity.context, R.string.thank_you_for_upgrading_title, R.string.thank_you_for_upgrading_message);
					final ApplicationBookCreator app = ApplicationBookCreator.getInstance();
					app.setDebuggable(true);
				}
			}
		}
	}
}
