/*
 * Handles the photo button. It launches the camera, and if that throws an IOException it logs the
 * error and reports a non-fatal exception to analytics before closing the setup's dialog.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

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
            Log.e("Editor Activity", "Taking a photo", ex);
            setup.activity.analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("Taking Photo in: " + Thread.currentThread().getName() + ": " + ex.toString())
                    .setFatal(false)
                    .build());
        }

        // This runs both on success and after an IOException, so the dialog closes either way.
        setup.dialog.dismiss();
    }
}
