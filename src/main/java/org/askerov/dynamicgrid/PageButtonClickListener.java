/*
 * Opens the activity's page context menu for the grid position fixed when this listener was
 * created.
 */
package org.askerov.dynamicgrid;

import android.view.View;

class PageButtonClickListener implements View.OnClickListener {
	final PagesAdapter adapter;
	final int position;

	PageButtonClickListener(PagesAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showPageContextMenu(v, position);
	}
}
