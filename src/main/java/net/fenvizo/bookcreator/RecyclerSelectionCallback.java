/*
 * Scroll listener for a RecyclerView whose only override hands the scroll-state change straight to
 * the base class; the int it receives is the new scroll state.
 */
package net.fenvizo.bookcreator;

import android.support.v7.widget.RecyclerView;

class RecyclerSelectionCallback extends RecyclerView.OnScrollListener {

	private final MyBooksBaseActivity activity;

	RecyclerSelectionCallback(final MyBooksBaseActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(final RecyclerView recyclerView, final int selectedPosition) {
		super.onScrollStateChanged(recyclerView, selectedPosition);
	}
}
