/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package net.fenvizo.bookcreator.util;

public interface BillingObserver {
}
