package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

import java.io.IOException;

class PhotoButtonClickListener implements View.OnClickListener {
    final PhotoButtonSetupRunnable setup;

    PhotoButtonClickListener(PhotoButtonSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        try {
            setup.activity.launchCamera();
        } catch (IOException ex) {
            // A camera failure is logged and sent to the analytics tracker with the thread name
            // and exception text.
            Log.e("Editor Activity", "Taking a photo", ex);
            setup.activity.analyticsTracker.a(new com.google.android.gms.analytics.l()
                    .a("Taking Photo in: " + Thread.currentThread().getName() + ": " + ex.toString())
                    .a(false)
                    .a());
        }

        // The dialog is dismissed whether or not the camera launched.
        setup.dialog.dismiss();
    }
}
