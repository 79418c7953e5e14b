/*
 * Forwards item clicks to the grid's userClickListener only while the grid is enabled, not
 * animating and has a listener set; otherwise the click is dropped.
 */
package org.askerov.dynamicgrid;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	final DynamicGridView grid;

	GridItemClickListener(DynamicGridView grid) {
		this.grid = grid;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!grid.isAnimating() && grid.isEnabled() && grid.userClickListener != null) {
			grid.userClickListener.onItemClick(parent, view, position, id);
		}
	}

}
