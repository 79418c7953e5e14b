/* Stand-in for the analytics event hit builder. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class k {

	private final Map<String, String> hit = new HashMap<String, String>();

	public k a(String category) {
		hit.put("category", category);
		return this;
	}

	public k b(String action) {
		hit.put("action", action);
		return this;
	}

	public k c(String label) {
		hit.put("label", label);
		return this;
	}

	public k a(long value) {
		hit.put("value", String.valueOf(value));
		return this;
	}

	/** Marks the hit as a non-interaction. */
	public k b() {
		hit.put("nonInteraction", "1");
		return this;
	}

	public Map<String, String> a() {
		return hit;
	}
}
