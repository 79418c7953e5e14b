/* Stand-in for the analytics tracker: each hit goes to the log, nothing leaves the device. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class q {

	/** Sets the screen name of later hits. */
	public void a(String screenName) {
		Log.d("Analytics", "screen " + screenName);
	}

	/** Sends a hit. */
	public void a(Map<String, String> hit) {
		Log.d("Analytics", "hit " + hit);
	}
}
