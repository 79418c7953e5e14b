/* Stand-in for the analytics hit builders: each builds the map of a hit's fields. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * These builders use plain words as keys and set no hit type, unlike the library's builders, which
 * fill Measurement Protocol parameters such as &t, &ec and &cd followed by the index.
 */
public class HitBuilders {

	public static class ScreenViewBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public ScreenViewBuilder setCustomDimension(int index, String value) {
			hit.put("cd" + index, value);
			return this;
		}

		public Map<String, String> build() {
			return hit;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			hit.put("value", String.valueOf(value));
			return this;
		}

		/** Starts a new session with this hit. */
		public EventBuilder setNewSession() {
			hit.put("sessionControl", "start");
			return this;
		}

		public Map<String, String> build() {
			return hit;
		}
	}

	public static class ExceptionBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public ExceptionBuilder setDescription(String description) {
			hit.put("description", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			hit.put("fatal", String.valueOf(fatal));
			return this;
		}

		public Map<String, String> build() {
			return hit;
		}
	}
}
