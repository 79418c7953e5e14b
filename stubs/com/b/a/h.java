/* Stand-in for the crash-reporting log: messages go to the Android log only. */
package com.b.a;

import android.util.Log;

public class h {

	public static void a(int priority, String tag, String msg) {
		Log.println(priority, tag, msg);
	}
}
