/*
 * Dialog click listener that ignores every click.
 */
package net.fenvizo.bookcreator.util;

import android.content.DialogInterface;

final class OkNoOpListener implements DialogInterface.OnClickListener {
		
	@Override
    public void onClick(DialogInterface dialog, int which) {}

}
