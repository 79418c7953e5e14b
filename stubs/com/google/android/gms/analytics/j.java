/* Stand-in for the analytics screen-view hit builder. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {

	private final Map<String, String> hit = new HashMap<String, String>();

	/** Sets a custom dimension. */
	public j a(int index, String value) {
		hit.put("cd" + index, value);
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
