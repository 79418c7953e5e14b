/* Stand-in for the analytics hit builders under their long names; they build the same maps as k and l. */
package com.google.android.gms.analytics;

import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final k hit = new k();

		public EventBuilder setCategory(String category) {
			hit.a(category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.b(action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.c(label);
			return this;
		}

		public EventBuilder setValue(long value) {
			hit.a(value);
			return this;
		}

		public Map<String, String> build() {
			return hit.a();
		}
	}

	public static class ExceptionBuilder {
		private final l hit = new l();

		public ExceptionBuilder setDescription(String description) {
			hit.a(description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			hit.a(fatal);
			return this;
		}

		public Map<String, String> build() {
			return hit.a();
		}
	}
}
