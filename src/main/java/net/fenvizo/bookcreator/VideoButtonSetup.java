/*
 * Runnable that wires the video button. When run, it gives the button a VideoChoiceClickListener
 * holding this object, through which the listener can reach the editor activity and the dialog.
 */
package net.fenvizo.bookcreator;

import android.app.AlertDialog;
import android.widget.ImageButton;

class VideoButtonSetup implements Runnable {
    final EditorActivity activity;
    final ImageButton button;
    final AlertDialog dialog;

    VideoButtonSetup(EditorActivity editorActivity, ImageButton imageButton, AlertDialog alertDialog) {
        activity = editorActivity;
        button = imageButton;
        dialog = alertDialog;
    }

    @Override
    public void run() {
        // Set a click event for the video button
        button.setOnClickListener(new VideoChoiceClickListener(this));
    }
}
