/*
 * Hands the current mobileView to a pre-draw listener before pointing mobileView at the view now
 * bound to mobileItemId, so the listener can later reveal the old view and hide the new one.
 */
package org.askerov.dynamicgrid;

class MobileItemOffsetAction implements OffsetAction {
	final DynamicGridView grid;
	int deltaY;
	int deltaX;

	public MobileItemOffsetAction(DynamicGridView grid, int deltaY, int deltaX) {
		this.grid = grid;
		this.deltaY = deltaY;
		this.deltaX = deltaX;
	}

	@Override
	public void apply(int x, int y) {
		assert grid.mobileView != null;
		grid.getViewTreeObserver().addOnPreDrawListener(new MobileItemPreDrawListener(this, grid.mobileView, x, y));
		grid.mobileView = grid.getViewForId(grid.mobileItemId);
	}
}
