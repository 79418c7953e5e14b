/*
 * Handles the result of the inventory query. The inventory is saved on the activity whatever the
 * outcome; the rest runs only while the activity's billingHelper is non-null. A failed query shows
 * a billing error; a successful one calls setDebuggable(true) on the application when "premium" is
 * owned, or else stores the premium item's price as the buy button text.
 */
package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreator.util.BillingResult;
import net.fenvizo.bookcreator.util.Inventory;
import net.fenvizo.bookcreator.util.InventoryListener;
import net.fenvizo.bookcreatorfree.R;

class InventoryQueryListener implements InventoryListener {

	private final MyBooksActivity activity;

	InventoryQueryListener(final MyBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {
		Log.d("MyBooksActivity", "Query inventory finished.");

		// Assigned before the helper check, so activity.inventory is replaced even when the result
		// is a failure.
		activity.inventory = inventory;
		
		// Have we been disposed of in the meantime? If so, quit.
		if (activity.billingHelper != null) {
			// Is it a failure?
			if (result.isFailure()) {
				activity.showBillingError(activity.getString(R.string.unable_to_check_inventory) + result);
			} else {
				Log.d("MyBooksActivity", "Owned SKUs = " + activity.inventory.getOwnedSkus().toString());
				Log.d("MyBooksActivity", "Query inventory was successful.");

				// Do we have the pro version?
				if (activity.inventory.hasPurchase("premium")) {
					Log.d("MyBooksActivity","Setting isPro to true");
					final ApplicationBookCreator app = ApplicationBookCreator.getInstance();
					app.setDebuggable(true);
				} else if (inventory.getSkuDetails("premium") != null) {
					activity.buyButtonText = inventory.getSkuDetails("premium").getPrice();
					Log.d("MyBooksActivity", "SKU Price = " + activity.buyButtonText);
				}
				Log.d("MyBooksActivity", "SKU = " + activity.inventory.getSkuDetails("premium"));
				Log.d("MyBooksActivity", "In inventory check Global isPro = " + ApplicationBookCreator.getInstance().isDebuggable2());
				Log.d("MyBooksActivity", "Initial inventory query finished; enabling main UI.");
			}
		}
	}
}
