/* Stand-in for the Google Analytics service, which this machine lacks: it hands out trackers that log their hits. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	/** The tracker configured by an XML resource. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	/** The logger; its level is ignored. */
	public Logger getLogger() {
		return new Logger();
	}

	/** Nothing is dispatched. */
	public void setLocalDispatchPeriod(int seconds) {
	}

	public static class Logger {
		public void setLogLevel(int level) {
		}
	}
}
