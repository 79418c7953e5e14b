/*
 * Returns "Upgraded" when the application's isDebuggable2() returns true and "Free" otherwise, and
 * logs which one it picked.
 */
package net.fenvizo.bookcreator.util;

import android.util.Log;

import net.fenvizo.bookcreator.ApplicationBookCreator;

public class BillingUtils 
{
	

	public static String getUserType() {
		
		String billingStatue;
		
		Boolean isDebug = ApplicationBookCreator.getInstance().isDebuggable2();

		if (isDebug.equals(true)) {
			Log.d("BillingUtils", "Upgraded User");
			billingStatue = "Upgraded";
		} else {
			Log.d("BillingUtils", "Free User");
			billingStatue = "Free";

		}
		
		return billingStatue;
	}

}
