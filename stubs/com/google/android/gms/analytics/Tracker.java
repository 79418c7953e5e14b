/* Stand-in for the analytics tracker: each hit goes to the log, nothing leaves the device. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	/** Sets the screen name of later hits. */
	public void setScreenName(String screenName) {
		Log.d("Analytics", "screen " + screenName);
	}

	public void send(Map<String, String> hit) {
		Log.d("Analytics", "hit " + hit);
	}
}
