/*
 * One-shot pre-draw step: removes itself, applies the deltas, refreshes the drag offset, shows the
 * view captured at apply time and hides the current mobileView if there is one.
 */
package org.askerov.dynamicgrid;

import android.view.View;
import android.view.ViewTreeObserver;

class MobileItemPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final MobileItemOffsetAction offsetAction;
	private final View view;
	private final int x;
	private final int y;

	MobileItemPreDrawListener(MobileItemOffsetAction offsetAction, View view, int x, int y) {
		this.offsetAction = offsetAction;
		this.view = view;
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean onPreDraw() {
		offsetAction.grid.getViewTreeObserver().removeOnPreDrawListener(this);
		offsetAction.grid.offsetX += offsetAction.deltaX;
		offsetAction.grid.offsetY += offsetAction.deltaY;
		DynamicGridView.updateDragOffset(offsetAction.grid, x, y);
		view.setVisibility(View.VISIBLE);
		// A null mobileView skips the hiding; the captured view is still shown.
		if (offsetAction.grid.mobileView != null) {
			offsetAction.grid.mobileView.setVisibility(View.INVISIBLE);
		}
		return true;
	}
}
