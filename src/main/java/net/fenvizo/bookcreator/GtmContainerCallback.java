/*
 * Receives the loaded Tag Manager container and stores it in the app's ContainerHolder. On
 * debuggable builds it asks the container to refresh at once. It then logs the container id,
 * variation, last refresh time, holder status and spell-check setting.
 */
package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreator.util.ContainerHolder;

class GtmContainerCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.tagmanager.ContainerHolder> {
    final ApplicationBookCreator application;
    
    GtmContainerCallback(ApplicationBookCreator applicationBookCreator) {
        application = applicationBookCreator;
    }

    @Override
    public void onResult(com.google.android.gms.tagmanager.ContainerHolder result) {
        onGtmContainerLoaded(result);
    }

    /**
     * The holder is stored first, because the refresh below reads the container back through
     * ContainerHolder.getContainer.
     */
    public void onGtmContainerLoaded(com.google.android.gms.tagmanager.ContainerHolder container) {
        ContainerHolder.setContainer(container);
        // A refresh is requested only when checkDebuggable returns true for the application
        // context; otherwise the loaded container is used as is.
        if (ApplicationBookCreator.getInstance().checkDebuggable(application.getApplicationContext())) {
       		ContainerHolder.getContainer().refresh();
        }
        
        // Inspect the loaded container config
		com.google.android.gms.tagmanager.Container dvars = container.getContainer();
		
		// Check the values of the GTM container
		Log.i("BC Application", "GTM Container ID: " + dvars.getContainerId());
		// These keys are only read for logging; this callback does not act on their values.
		Log.i("BC Application", "Variation ID: " + dvars.getString("Variation ID"));
		Log.i("BC Application", "GTM Container Refresh time: " + dvars.getLastRefreshTime());
		Log.i("BC Application", "GTM Container Holder Status: " + container.getStatus());
		Log.i("BC Application", "Spell Check config: " + dvars.getString("spellcheck_enabled"));

    }
}
