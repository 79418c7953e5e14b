/*
 * Reopens the inspector as the image inspector: the current one is hidden first, then shown with
 * fixed arguments 270 and 460.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

class ImageTabClickListener implements View.OnClickListener {

	private final ImageInspector owner;

	ImageTabClickListener(final ImageInspector owner) {
		this.owner = owner;
	}

	public void onClick(final View v) {
		Log.d("Image Inspector", "Touched Font");
		owner.hideInspector();
		owner.showImageInspector(270, 460);
	}
}
