/*
 * Forwards a click to the activity's chooseAspectRatio; the view that was clicked is ignored.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ShowOptionsClickListener implements android.view.View.OnClickListener {
	
	private final MyBooksBaseActivity activity;

	ShowOptionsClickListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		activity.chooseAspectRatio();
	}
}
