/*
 * Logs the tap, starts video recording on the activity, and then dismisses the dialog held by its
 * VideoButtonSetup.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

class VideoChoiceClickListener implements View.OnClickListener {

    final VideoButtonSetup dialog;

    VideoChoiceClickListener(VideoButtonSetup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Log.d("Editor Activity", "video Button");
        dialog.activity.recordVideo();

        dialog.dialog.dismiss();
    }
}
