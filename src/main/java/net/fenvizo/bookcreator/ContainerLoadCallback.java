/*
 * Receives the loaded Tag Manager container, stores it in the app's ContainerHolder, and copies
 * the upgrade dialog title and two upgrade messages from it into the books activity for later use.
 * When the application reports itself debuggable, the stored container is refreshed at once. The
 * remaining steps only log container details.
 */
package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreator.util.ContainerHolder;

class ContainerLoadCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.tagmanager.ContainerHolder> {

	private final MyBooksActivity activity;

	ContainerLoadCallback(final MyBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final com.google.android.gms.tagmanager.ContainerHolder result) {
		// Delegates, so the same loading steps can also be called directly with a holder.
		onContainerLoaded(result);
	}

	public void onContainerLoaded(final com.google.android.gms.tagmanager.ContainerHolder containerHolder) {
		ContainerHolder.setContainer(containerHolder);

		if (ApplicationBookCreator.getInstance().checkDebuggable(activity.getApplicationContext())) {
			ContainerHolder.getContainer().refresh();
		}

		final com.google.android.gms.tagmanager.Container container = containerHolder.getContainer();
		// Each container result overwrites any earlier values held in these activity fields.
		activity.dialogTitle = container.getString("upgrade_dialog_title");
		activity.upgradeMessage = container.getString("upgrade_message_1");
		activity.upgradeStrapline = container.getString("upgrade_message_2");
		Log.i("MyBooksActivity", "GTM Container ID: " + container.getContainerId());
		Log.i("MyBooksActivity", "Variation ID: " + container.getString("Variation ID"));
		Log.i("MyBooksActivity", "GTM Container Refresh time: " + container.getLastRefreshTime());
		Log.i("MyBooksActivity", "GTM Container Holder Status: " + containerHolder.getStatus());
	}
}
