/* Stand-in for the analytics tracker: each hit goes to the log, nothing leaves the device. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker extends q {

	public void send(Map<String, String> hit) {
		a(hit);
	}
}
