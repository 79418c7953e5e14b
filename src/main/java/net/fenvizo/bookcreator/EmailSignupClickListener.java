/*
 * Opens a fixed newsletter signup web address with whatever app handles ACTION_VIEW, started from
 * the books activity. startActivity throws ActivityNotFoundException if no installed app can
 * handle it.
 */
package net.fenvizo.bookcreator;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class EmailSignupClickListener implements android.view.View.OnClickListener {

	private final MyBooksBaseActivity activity;

	EmailSignupClickListener(final MyBooksBaseActivity activity) {
		this.activity = activity;
	}
	public void onClick(final View v) {
		Log.d("MyBooksActivity", "email button click");
		final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://newsletter.example/signup"));
		activity.startActivity(webIntent);
	}
}
