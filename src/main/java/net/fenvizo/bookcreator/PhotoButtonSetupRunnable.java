/*
 * When run, attaches a PhotoButtonClickListener to the button. That listener reads the activity
 * and the dialog back through this object.
 */
package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.widget.ImageButton;

class PhotoButtonSetupRunnable implements Runnable {

    final EditorActivity activity;
    final ImageButton button;
    final AlertDialog dialog;

    PhotoButtonSetupRunnable(EditorActivity activity, ImageButton button, AlertDialog dialog) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        button.setOnClickListener(new PhotoButtonClickListener(this));
    }
}
