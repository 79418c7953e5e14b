package com.android.vending.billing;

/** Test-only switch of the billing stand-in: the user owns the given product, or nothing. */
public final class TestPurchases {

	public static void own(String sku) {
		BillingService.owned.add(sku);
	}

	public static void clear() {
		BillingService.owned.clear();
	}
}
