/*
 * Runnable that wires the photo button. When run, it gives the button a PhotoClickListener holding
 * this object, through which the listener reaches the editor activity and the dialog to dismiss.
 */
package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.widget.ImageButton;

class PhotoButtonSetup implements Runnable {
    final EditorActivity activity;
    final ImageButton button;
    final AlertDialog dialog;

    PhotoButtonSetup(EditorActivity editorActivity, ImageButton imageButton, AlertDialog alertDialog) {
        activity = editorActivity;
        button = imageButton;
        dialog = alertDialog;
    }

    @Override
    public void run() {
        // Set a click event for pick photo
        button.setOnClickListener(new PhotoClickListener(this));
    }
}
