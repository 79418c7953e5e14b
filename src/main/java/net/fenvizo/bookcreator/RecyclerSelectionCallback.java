package net.fenvizo.bookcreator;

import android.support.v7.widget.RecyclerView;

class RecyclerSelectionCallback extends android.support.v7.widget.dd {

	private final MyBooksBaseActivity activity;

	RecyclerSelectionCallback(final MyBooksBaseActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void a(final RecyclerView recyclerView, final int selectedPosition) {
		// This override only delegates to the superclass implementation.
		super.a(recyclerView, selectedPosition);
	}
}
