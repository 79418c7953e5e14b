/*
 * One drag-offset correction step; implementations here read the two values as x and y.
 */
package org.askerov.dynamicgrid;

interface OffsetAction {
	void apply(int deltaY, int deltaX);
}
