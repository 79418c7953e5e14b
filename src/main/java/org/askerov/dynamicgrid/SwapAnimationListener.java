/*
 * Sets isSwapAnimating for the swap animator's lifetime, refreshing the grid's animation state at
 * both ends; on end it clears the flag first, then passes the view captured at construction to
 * onSwapAnimationEnd.
 */
package org.askerov.dynamicgrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwapAnimationListener extends AnimatorListenerAdapter {

	final DynamicGridView grid;
	final View view;

	SwapAnimationListener(DynamicGridView dynamicGridView, View mobileView) {
		this.grid = dynamicGridView;
		view = mobileView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		grid.isSwapAnimating = true;
		grid.refreshAnimationState();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		grid.isSwapAnimating = false;
		grid.refreshAnimationState();
		grid.onSwapAnimationEnd(view);
	}

}
