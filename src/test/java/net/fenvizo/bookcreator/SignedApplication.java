package net.fenvizo.bookcreator;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The app as an installed package: Robolectric's package has no signature, a device's always has
 * one. This one is a release signature (not the debug certificate).
 */
public class SignedApplication extends ApplicationBookCreator {

	@Override
	public void onCreate() {
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
				new Signature[] { new Signature("0badc0de") };
		super.onCreate();
	}
}
