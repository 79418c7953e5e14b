/*
 * Static helpers for messages and screen size. A text message is posted to the main thread and
 * shown as a dialog or a toast; the resource-id variants and their aliases build an alert dialog
 * at once.
 */
package net.fenvizo.bookcreator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.fenvizo.bookcreatorfree.R;

public final class DialogUtils {

	/**
	 * Shows the message from any thread: a dialog over a running activity, a toast otherwise.
	 */
	public static void showMessage(final Context context, final String message) {
		// A handler on the main looper lets callers on worker threads show UI.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A finishing activity or a non-activity context gets a long toast instead of a
				// dialog.
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public static void showAlert(Context context, String message) {
		showMessage(context, message);
	}

	/**
	 * Builds the dialog on the calling thread, with no post or finishing check; the three aliases
	 * below all land here.
	 */
	public static void showMessage(Context context, int titleId, int messageId) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showMessageDialog(Context context, int titleId, int messageId) {
		showMessage(context, titleId, messageId);
	}

	public static void showDialog(Context context, int titleId, int messageId) {
		showMessage(context, titleId, messageId);
	}

	public static void showErrorDialog(Context context, int titleId, int messageId) {
		showMessage(context, titleId, messageId);
	}

	public static void showHelp(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.help_message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isTablet(Context context) {
		// Keeps only the size bits; large (3) and xlarge (4) reach SCREENLAYOUT_SIZE_LARGE (3), so
		// a normal screen (2) gives false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isScreenLarge(Context context) {
		return isTablet(context);
	}

	/** The camera app is asked for the video first. */
	public static boolean usePrimaryVideoCapture(Context context) {
		return true;
	}
}
