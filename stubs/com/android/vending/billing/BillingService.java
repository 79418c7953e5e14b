/* Stand-in for the Play Store billing service, which this machine lacks: it sells nothing, so nothing is owned. */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class BillingService {

	/** Response code of a store that cannot sell. */
	public static final int BILLING_UNAVAILABLE = 3;

	/** Owned products; only code among the tests adds to it. */
	static final List<String> owned = new ArrayList<String>();

	public static List<String> getPurchases() {
		return new ArrayList<String>(owned);
	}

	/** The response code of a purchase. */
	public static int buy(String sku) {
		return BILLING_UNAVAILABLE;
	}
}
