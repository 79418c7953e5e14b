/*
 * Handles the install dialog's positive button with a market view intent for the books app's
 * package id. The new-task flag is added only for a non-activity context, and a missing store app
 * is logged rather than thrown.
 */
package net.fenvizo.bookcreator.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Positive button of the install dialog; opens Google Play Books in the store.
 */
final class InstallBooksClickListener implements DialogInterface.OnClickListener {
	final Context context;

	InstallBooksClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.books"));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d("ShareUtils", "No store app: " + e);
		}
	}
}
