package net.fenvizo.bookcreator;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fenvizo.bookcreator.util.BillingResult;
import net.fenvizo.bookcreator.util.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener {

	private final MyBooksActivity activity;

	BillingSetupListener(final MyBooksActivity activity) {
		this.activity = activity;	
	}

	@Override
	public void onSetupFinished(final BillingResult result) {
		Log.d("MyBooksActivity", "Setup finished.");
		// On failure the user sees the error and no inventory query runs.
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			activity.showBillingError("Problem setting up in-app billing: " + result);
		} else {
			// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
			if (activity.billingHelper != null) {
				// A null helper means it was disposed, so nothing is queried.
				Log.d("MyBooksActivity", "Setup successful. Querying inventory.");
				// The extra SKU list makes the query also fetch details for premium.
				final List<String> additionalSkuList = new ArrayList<String>();
				additionalSkuList.add("premium");
				activity.billingHelper.queryInventoryAsync(false, additionalSkuList,activity.queryListener);
			}
		}
	}
}
