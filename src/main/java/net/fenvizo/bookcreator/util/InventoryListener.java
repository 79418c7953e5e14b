/*
 * Receives the result and inventory when an inventory query finishes.
 */
package net.fenvizo.bookcreator.util;

public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
