/* Stand-in for a Play services pending result: the result is ready at once, so the callback runs at once. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback, long time, TimeUnit unit) {
		callback.onResult(result);
	}
}
