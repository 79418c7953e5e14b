package net.fenvizo.bookcreator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

import java.util.List;

/**
 * Talks to the billing service: setup, the inventory of owned products and purchases. The
 * listeners are called on the main thread.
 */
public class BillingHelper {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public BillingHelper(Context context) {
		Log.d("BillingHelper", "Billing helper created for " + context.getPackageName());
	}

	public void startSetup(final SetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onSetupFinished(new BillingResult(0, "Setup successful."));
			}
		});
	}

	/** Asks the service for the owned products; it gives no product details. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final InventoryListener listener) {
		final Inventory inventory = new Inventory();
		inventory.ownedSkus.addAll(BillingService.getPurchases());
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseListener listener) {
		final int response = BillingService.buy(sku);
		final Purchase purchase = response == 0 ? new Purchase(sku) : null;
		handler.post(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(new BillingResult(response, purchase != null ? "Purchase successful." : "Unable to buy item"), purchase);
			}
		});
	}

	/** The service answers purchases directly, so no activity result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		handler.removeCallbacksAndMessages(null);
	}
}
