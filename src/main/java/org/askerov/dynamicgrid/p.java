package org.askerov.dynamicgrid;

/**
 * Told when a dragged cell is dropped.
 */
public interface p {
	void a();
}
