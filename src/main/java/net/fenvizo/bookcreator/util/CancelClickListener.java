/*
 * Dialog click listener that does nothing but log that cancel was clicked, under the "ShareUtils"
 * tag.
 */
package net.fenvizo.bookcreator.util;

import android.content.DialogInterface;
import android.util.Log;

final class CancelClickListener implements DialogInterface.OnClickListener {
		
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	Log.d("ShareUtils", "Cancel clicked");
    }

}
