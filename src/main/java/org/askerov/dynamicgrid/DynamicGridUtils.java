/*
 * Static helpers for reordering a list and halving a view's size.
 */
package org.askerov.dynamicgrid;

import android.view.View;

import java.util.ArrayList;

public class DynamicGridUtils {

	public static void move(final ArrayList items, final int oldIndex, final int newIndex) {
		// Remove, then insert: moving index 0 to 2 in [A, B, C] gives [B, C, A].
		items.add(newIndex, items.remove(oldIndex));
	}

	public static float halfWidth(View view) {
		// Integer division runs first, so a 101 px wide view yields 50.
		return Math.abs((view.getRight() - view.getLeft()) / 2);
	}

	public static float halfHeight(View view) {
		return Math.abs((view.getBottom() - view.getTop()) / 2);
	}

}
