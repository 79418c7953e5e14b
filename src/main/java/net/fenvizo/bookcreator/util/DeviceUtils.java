/*
 * Detects Chrome OS by looking for fixed substrings in the lowercased build device, model, product
 * and hardware names, or for an "R", two digits and a hyphen at the start of the display id.
 */
package net.fenvizo.bookcreator.util;

import android.os.Build;

/** Utilities for app logic that is device specific. */
public class DeviceUtils {
	

	public static boolean isChromeOs() {
        String value = (android.os.Build.DEVICE + " " + android.os.Build.MODEL + " " +
            android.os.Build.PRODUCT + " " + android.os.Build.HARDWARE).toLowerCase();
        return 	value.contains("chromium") || 
        		value.contains("chromebook") || 
        		value.contains("cheets") || 
        		((Build.DISPLAY != null) && Build.DISPLAY.trim().matches("^R\\d\\d\\-.*"));
	}

}
