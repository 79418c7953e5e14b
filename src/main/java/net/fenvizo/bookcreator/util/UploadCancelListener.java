/*
 * Dialog click listener that only logs a cancelled upload under the "ShareUtils" tag.
 */
package net.fenvizo.bookcreator.util;

import android.content.DialogInterface;
import android.util.Log;

final class UploadCancelListener implements DialogInterface.OnClickListener {
		
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	Log.d("ShareUtils", "Cancelled upload");
    }

}
