/*
 * When run, loads markup from the application's assets through IOUtils using the stored context;
 * run reads no other field.
 */
package net.fenvizo.bookcreator;

import android.content.Context;

import net.fenvizo.bookcreator.util.IOUtils;

class LoadMarkupRunnable implements Runnable {

	private final MyBooksBaseActivity activity;
	private final Context context;

	LoadMarkupRunnable(final MyBooksBaseActivity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void run() {
		IOUtils.loadMarkupFromAssets(context);
	}
}
