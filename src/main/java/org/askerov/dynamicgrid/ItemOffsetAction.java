/*
 * Defers the offset correction: apply registers a one-shot ItemPreDrawListener carrying the given
 * coordinates.
 */
package org.askerov.dynamicgrid;

class ItemOffsetAction implements OffsetAction {
	final DynamicGridView grid;
	int deltaY;
	int deltaX;

	public ItemOffsetAction(DynamicGridView grid, int deltaY, int deltaX) {
		this.grid = grid;
		this.deltaY = deltaY;
		this.deltaX = deltaX;
	}

	@Override
	public void apply(int x, int y) {
		grid.getViewTreeObserver().addOnPreDrawListener(new ItemPreDrawListener(this, x, y));
	}
}
