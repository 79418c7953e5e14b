/* Stand-in for a Tag Manager container under its short name: its id, values and last refresh time. */
package com.google.android.gms.tagmanager;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 extends Container {

	private final String id;
	private final long refreshTime = System.currentTimeMillis();

	a_2(String id, InputStream json) {
		super(parse(json));
		this.id = id;
	}

	private static JSONObject parse(InputStream json) {
		try {
			return new JSONObject(new Scanner(json, "UTF-8").useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalArgumentException("default container is not a JSON object", e);
		}
	}

	public String a() {
		return id;
	}

	public String b(String key) {
		return getString(key);
	}

	public long b() {
		return refreshTime;
	}
}
