/* Stand-in for a Tag Manager container holder; it holds the default container, so a refresh changes nothing. */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.y;

public class g implements y {

	private final a_2 container;

	g(a_2 container) {
		this.container = container;
	}

	public a_2 b() {
		return container;
	}

	/** Refresh. */
	public void c() {
	}

	/** Status. */
	public String e() {
		return "SUCCESS (default container)";
	}
}
