/* Stand-in for a Tag Manager container: its id, string values by key, read from a JSON object, and last refresh time. */
package com.google.android.gms.tagmanager;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class Container {

	private final String id;
	private final JSONObject values;
	private final long refreshTime = System.currentTimeMillis();

	Container(String id, InputStream json) {
		this.id = id;
		this.values = parse(json);
	}

	private static JSONObject parse(InputStream json) {
		try {
			return new JSONObject(new Scanner(json, "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalArgumentException("default container is not a JSON object", e);
		}
	}

	public String getContainerId() {
		return id;
	}

	/** The value for the key, or "" when the container has none. */
	public String getString(String key) {
		return values.optString(key);
	}

	public long getLastRefreshTime() {
		return refreshTime;
	}
}
