/* Stand-in for the Google Analytics service, which this machine lacks: it hands out trackers that log their hits. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	public static GoogleAnalytics a(Context context) {
		return new GoogleAnalytics();
	}

	/** The tracker configured by an XML resource. */
	public Tracker a(int configResId) {
		return new Tracker();
	}

	/** The logger; its level is ignored. */
	public Logger g() {
		return new Logger();
	}

	/** Dispatch period; nothing is dispatched. */
	public void b(int seconds) {
	}

	public static class Logger {
		public void a(int level) {
		}
	}
}
