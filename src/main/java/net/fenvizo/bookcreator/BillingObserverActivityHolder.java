/*
 * Binds the books activity to a BillingObserver; the class declares nothing beyond storing that
 * reference.
 */
package net.fenvizo.bookcreator;

import net.fenvizo.bookcreator.util.BillingObserver;

class BillingObserverActivityHolder implements BillingObserver {

	private final MyBooksActivity activity;

	BillingObserverActivityHolder(final MyBooksActivity activity) {
		this.activity = activity;
	}
}
