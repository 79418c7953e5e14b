/* Stand-in for a Tag Manager container: string values by key, read from a JSON object. */
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {

	final JSONObject values;

	Container(JSONObject values) {
		this.values = values;
	}

	/** The value for the key, or "" when the container has none. */
	public String getString(String key) {
		return values.optString(key);
	}
}
