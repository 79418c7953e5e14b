/*
 * Animator evaluator that blends two Rects edge by edge, returning a new Rect for each frame.
 */
package org.askerov.dynamicgrid;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator {
	final DynamicGridView grid;

	RectEvaluator(DynamicGridView dynamicGridView) {
		grid = dynamicGridView;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolateRect(fraction, (Rect) startValue, (Rect) endValue);
	}

	public Rect interpolateRect(float factor, Rect a, Rect b) {
		return new Rect(interpolate(a.left, b.left, factor), interpolate(a.top, b.top, factor), interpolate(a.right,
				b.right, factor), interpolate(a.bottom, b.bottom, factor));
	}

	public int interpolate(int a, int b, float factor) {
		// Linear blend truncated to int: from 100 to 200 at 0.255 gives 125.5, which is cast down
		// to 125.
		return (int) (a + (b - a) * factor);
	}
}
