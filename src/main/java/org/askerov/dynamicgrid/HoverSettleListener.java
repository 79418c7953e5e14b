/*
 * Marks the grid as hover-settling for as long as the animator runs, calling refreshAnimationState
 * at start and at end so the grid's animating state follows the flag.
 */
package org.askerov.dynamicgrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HoverSettleListener extends AnimatorListenerAdapter {

	final DynamicGridView grid;

	HoverSettleListener(DynamicGridView dynamicGridView) {
		this.grid = dynamicGridView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		grid.isHoverSettling = true;
		grid.refreshAnimationState();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		grid.isHoverSettling = false;
		grid.refreshAnimationState();
	}

}
