package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreator.util.ContainerHolder;

class ContainerLoadCallback implements com.google.android.gms.common.api.z {

	private final MyBooksActivity activity;

	ContainerLoadCallback(final MyBooksActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forwards the result cast to the holder type; any other result type throws
	 * ClassCastException.
	 */
	@Override
	public void a(final com.google.android.gms.common.api.y result) {
		onContainerLoaded((com.google.android.gms.tagmanager.g) result);
	}

	public void onContainerLoaded(final com.google.android.gms.tagmanager.g containerHolder) {
		// Stored first so that ContainerHolder.getContainer() below returns this holder.
		ContainerHolder.setContainer(containerHolder);

		// Runs only when checkDebuggable is true for the application context.
		if (ApplicationBookCreator.getInstance().checkDebuggable(activity.getApplicationContext())) {
			ContainerHolder.getContainer().c();
		}

		final com.google.android.gms.tagmanager.a_2 container = containerHolder.b();
		// The upgrade dialog strings are read from the container onto the activity.
		activity.dialogTitle = container.b("upgrade_dialog_title");
		activity.upgradeMessage = container.b("upgrade_message_1");
		activity.upgradeStrapline = container.b("upgrade_message_2");
		Log.i("MyBooksActivity", "GTM Container ID: " + container.a());
		Log.i("MyBooksActivity", "Variation ID: " + container.b("Variation ID"));
		Log.i("MyBooksActivity", "GTM Container Refresh time: " + container.b());
		Log.i("MyBooksActivity", "GTM Container Holder Status: " + containerHolder.e());
	}
}
