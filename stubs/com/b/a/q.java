/* Stand-in for the crash-reporting kit builder: it reports nothing. */
package com.b.a;

public class q {

	/** Disabled switch. */
	public q a(boolean disabled) {
		return this;
	}

	/** The kit. */
	public q a() {
		return this;
	}
}
