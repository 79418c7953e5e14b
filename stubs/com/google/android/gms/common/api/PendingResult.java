/* Stand-in for a Play services pending result: the result is ready at once, so the callback runs at once. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult {

	private final y result;

	public PendingResult(y result) {
		this.result = result;
	}

	public void a(z callback, long time, TimeUnit unit) {
		callback.a(result);
	}
}
