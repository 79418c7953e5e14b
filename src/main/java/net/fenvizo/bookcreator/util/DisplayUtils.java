/*
 * Converts dp to whole pixels by rounding; 10 dp at density 1.5 gives 15.
 */
package net.fenvizo.bookcreator.util;

import android.content.Context;

public class DisplayUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dpToPixels(Context context, int dp) {
		return dpToPx(context, dp);
	}
}
