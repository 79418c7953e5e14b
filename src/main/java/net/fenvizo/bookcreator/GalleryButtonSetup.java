/*
 * Runnable that wires the gallery button. When run, it gives the button a GalleryClickListener
 * holding this object, through which the listener reaches both the editor activity and the dialog
 * to close.
 */
package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.widget.ImageButton;

class GalleryButtonSetup implements Runnable {
    final EditorActivity activity;
    final ImageButton button;
    final AlertDialog dialog;

    GalleryButtonSetup(EditorActivity editorActivity, ImageButton imageButton, AlertDialog alertDialog) {
        activity = editorActivity;
        button = imageButton;
        dialog = alertDialog;
    }

    @Override
    public void run() {
        // Set a click event for the gallery button
        button.setOnClickListener(new GalleryClickListener(this));
    }
}
