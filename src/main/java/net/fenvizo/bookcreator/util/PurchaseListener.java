/*
 * Receives a purchase flow's result; the purchase is null on failure.
 */
package net.fenvizo.bookcreator.util;

public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
