/*
 * Receives the billing result once the helper's setup has finished.
 */
package net.fenvizo.bookcreator.util;

public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
