/*
 * Dialog button handler that hides the soft keyboard shown for one text field. It reaches the
 * input method service through the inspector's activity and uses the field's window token;
 * whichever button is pressed, no text changes.
 */
package net.fenvizo.bookcreator;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardClickListener implements DialogInterface.OnClickListener {
	
	private final ImageInspector owner;
	private final EditText text;

	HideKeyboardClickListener(final ImageInspector owner, final EditText text) {
		this.owner = owner;
		this.text = text;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		final InputMethodManager mgr = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}
}
