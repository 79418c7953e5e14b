/* Stand-in for the analytics exception hit builder. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {

	private final Map<String, String> hit = new HashMap<String, String>();

	public l a(String description) {
		hit.put("description", description);
		return this;
	}

	public l a(boolean fatal) {
		hit.put("fatal", String.valueOf(fatal));
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
