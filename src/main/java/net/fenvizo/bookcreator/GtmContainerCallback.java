package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreator.util.ContainerHolder;

class GtmContainerCallback implements com.google.android.gms.common.api.z {
    final ApplicationBookCreator application;
    
    GtmContainerCallback(ApplicationBookCreator applicationbookcreator) {
        application = applicationbookcreator;
    }

    @Override
    public void a(com.google.android.gms.common.api.y result) {
        // Every result delivered here must be of the container type, or the cast throws
        // ClassCastException.
        onGtmContainerLoaded((com.google.android.gms.tagmanager.g) result);
    }

    public void onGtmContainerLoaded(com.google.android.gms.tagmanager.g container) {
        // Stored first, because the debug branch below reads this same container back from the
        // singleton.
        ContainerHolder.setContainer(container);
        if (ApplicationBookCreator.getInstance().checkDebuggable(application.getApplicationContext())) {
       		ContainerHolder.getContainer().c();
        }
        
        // Inspect the loaded container config
		com.google.android.gms.tagmanager.a_2 dvars = container.b();
		
		// Check the values of the GTM container
		Log.i("BC Application", "GTM Container ID: " + dvars.a());
		// The lines from here on only log values and change no state.
		Log.i("BC Application", "Variation ID: " + dvars.b("Variation ID"));
		Log.i("BC Application", "GTM Container Refresh time: " + dvars.b());
		Log.i("BC Application", "GTM Container Holder Status: " + container.e());
		Log.i("BC Application", "Spell Check config: " + dvars.b("spellcheck_enabled"));

    }
}
