package net.fenvizo.bookcreator.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the user owns, and the details of the products asked about.
 */
public class Inventory {

	final List<String> ownedSkus = new ArrayList<String>();
	final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	public List<String> getOwnedSkus() {
		return ownedSkus;
	}

	public boolean hasPurchase(String sku) {
		return ownedSkus.contains(sku);
	}

	/** The details of the product, or null when none were fetched. */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
