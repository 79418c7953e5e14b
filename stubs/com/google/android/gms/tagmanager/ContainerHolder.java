/* Stand-in for a Tag Manager container holder; it holds the default container, so a refresh changes nothing. */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public class ContainerHolder implements Result {

	private final Container container;

	ContainerHolder(Container container) {
		this.container = container;
	}

	public Container getContainer() {
		return container;
	}

	public void refresh() {
	}

	public String getStatus() {
		return "SUCCESS (default container)";
	}
}
