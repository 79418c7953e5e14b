/* Stand-in for the crash-reporting kit: messages go to the Android log only, nothing is reported. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	public static void log(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}

	public static class Builder {

		public Builder disabled(boolean disabled) {
			return this;
		}

		public Crashlytics build() {
			return new Crashlytics();
		}
	}
}
