package net.fenvizo.bookcreator.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ThumbnailLoader {

	/** The image file decoded to about the given size, or null when it cannot be decoded. */
	public static Drawable load(Activity activity, String path, int width, int height) {
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, width, height);
		return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
	}

	public static Drawable loadScaledDrawable(Activity activity, String path, int width, int height) {
		return load(activity, path, width, height);
	}
}
