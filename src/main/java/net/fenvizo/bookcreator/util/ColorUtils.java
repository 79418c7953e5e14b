/*
 * Converts colour strings to Android colour ints and back. parseColor returns the caller's
 * fallback whenever the text is null, out of range or unparseable, and colorToString writes the
 * "rgb(...)" and "none" forms that parseColor accepts, dropping alpha.
 */
package net.fenvizo.bookcreator.util;

import android.graphics.Color;
import android.util.Log;

/** 
 * Utilities for parsing colour values used in books.
 */
public class ColorUtils {
	
	public static int parseColor(String colorString, int fallback) {
		if (colorString == null) {
			colorString = "";
		} else {
			colorString = colorString.trim().toUpperCase();
		}
		int parsedColor = fallback;
		boolean parsed = false;
		if (colorString.startsWith("RGB")) {
			// Splitting on runs of non-digits leaves an empty first part, so "RGB(10, 20, 30)"
			// yields "", "10", "20" and "30", which is four parts. A minus sign counts as a
			// separator, so only values above 255 fail the range check.
			String[] split = colorString.split("[^\\d]+"); 
			if (split.length == 4) {
				int red = Integer.parseInt(split[1]);
				int green = Integer.parseInt(split[2]);
				int blue = Integer.parseInt(split[3]);
				if (!(red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255)) {
					parsedColor = Color.rgb(red, green, blue);
					parsed = true;
				}
			}
		} else if (colorString.equals("NONE")) {
			parsedColor = Color.TRANSPARENT;
			parsed = true;
		} else if (colorString.length() > 0) {
			try {
				parsedColor = Color.parseColor(colorString);
				parsed = true;
			} catch (IllegalArgumentException ex) {
				// Keep the fallback
			}
		}
		if (!parsed) {
			Log.d("ColorUtils", "Could not parse color string '" + colorString + "'. Using fallback color: " + parsedColor);
		}
		return parsedColor;
	}

	/** Return a string containing a CSS-style colour value. */
	public static String colorToString(int color) {
		if (color == Color.TRANSPARENT) {
			return "none";
		} else {
			return "rgb(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")";
		}
	}

}
