/*
 * Runs once before the next draw: applies the owning action's deltas, refreshes the drag offset,
 * then moves the hidden state from the previous mobile view to the view now bound to mobileItemId.
 */
package org.askerov.dynamicgrid;

import android.view.View;
import android.view.ViewTreeObserver;

class ItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ItemOffsetAction action;
	private final int x;
	private final int y;

	ItemPreDrawListener(ItemOffsetAction action, int x, int y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean onPreDraw() {
		// Removing itself first keeps this to a single run.
		action.grid.getViewTreeObserver().removeOnPreDrawListener(this);
		action.grid.offsetX += action.deltaX;
		action.grid.offsetY += action.deltaY;
		DynamicGridView.updateDragOffset(action.grid, x, y);
		assert action.grid.mobileView != null;
		// The old view is shown before mobileView is replaced, since its reference is lost
		// afterwards.
		action.grid.mobileView.setVisibility(View.VISIBLE);
		action.grid.mobileView = action.grid.getViewForId(action.grid.mobileItemId);
		assert action.grid.mobileView != null;
		action.grid.mobileView.setVisibility(View.INVISIBLE);
		return true;
	}
}
