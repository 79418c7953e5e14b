/*
 * Offset correction applied at once: adds its deltas to the grid's offsetX and offsetY, ignoring
 * apply's arguments.
 */
package org.askerov.dynamicgrid;

class DirectOffsetAction implements OffsetAction {
	final DynamicGridView grid;
	private int deltaY;
	private int deltaX;

	public DirectOffsetAction(DynamicGridView grid, int deltaY, int deltaX) {
		this.grid = grid;
		this.deltaY = deltaY;
		this.deltaX = deltaX;
	}

	@Override
	public void apply(int x, int y) {
		grid.offsetX += deltaX;
		grid.offsetY += deltaY;
	}
}
