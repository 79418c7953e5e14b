/*
 * Starts a drag on long press: resets the offsets, finds the touched item from the last touch
 * point, builds the hover cell, marks the grid as dragging and, in edit mode, hides the original
 * and starts wobbling.
 */
package org.askerov.dynamicgrid;

import android.view.View;
import android.widget.AdapterView;

class GridLongClickListener implements AdapterView.OnItemLongClickListener {

	final DynamicGridView grid;

	GridLongClickListener(DynamicGridView grid) {
		this.grid = grid;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Positions below minDragPosition, a disabled grid or a running animation return false,
		// leaving the long press unconsumed.
		if (grid.isEnabled() && !grid.isAnimating() && position >= grid.minDragPosition) {
			grid.offsetX = 0;
			grid.offsetY = 0;
			int itemNumber = grid.pointToPosition(grid.lastTouchX, grid.lastTouchY);
			// getChildAt counts visible children only, so item 8 with first visible 6 is child 2.
			View selectedView = grid.getChildAt(itemNumber - grid.getFirstVisiblePosition());
			grid.mobileItemId = grid.getAdapter().getItemId(itemNumber);
			grid.hoverCell = grid.createHoverCell(selectedView);
			if (grid.isEditMode() && selectedView != null) {
				selectedView.setVisibility(View.INVISIBLE);
			}
			grid.isDragging = true;
			DynamicGridView.updateMobileItem(grid, grid.mobileItemId);

			if (grid.isEditMode()) {
				if (grid.wobbleEnabled) {
					grid.startWobble();
				}
			}
			if (grid.userLongClickListener != null) {
				grid.userLongClickListener.onItemLongClick(parent, view, position, id);
			}
			grid.dragStarted = true;
			return true;
		}
		return false;
	}
}
