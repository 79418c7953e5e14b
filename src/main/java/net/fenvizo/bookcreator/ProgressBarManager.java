/*
 * Shows a popup the size of the default display with a progress bar and a message, lets callers
 * update the bar and dismisses the popup. setProgress and dismiss check for null and do nothing
 * until show has run once. Each show builds a new popup and overwrites the stored one, so dismiss
 * reaches only the latest.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenvizo.bookcreatorfree.R;

public class ProgressBarManager {
    private static String TAG = "Progress Bar Manager";
    /**
     * Bar inside the current popup; null until the first show.
     */
    ProgressBar progressBar;
    public Activity activity;
    private PopupWindow popup;

    public ProgressBarManager(Context context) {
        // context must be an Activity; the cast throws ClassCastException otherwise.
        activity = (Activity)context;
    }

    public void show(String text) {
        Log.i(TAG, "showProgressBar()");

        // Instantiate the view
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Get the layout for the view
        View popupView = layoutInflater.inflate(R.layout.layout_progress_bar,
                (ViewGroup)activity.findViewById(R.layout.activity_editor));

        // Set the dimension of the childView
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Width and height come straight from the display size, e.g. 1080 by 1920 gives a 1080 by
        // 1920 popup.
        int popupWidth = point.x;
        int popupHeight = point.y;
        popup = new PopupWindow(popupView, popupWidth, popupHeight);

        // Find the anchor view for the popup
        View progressContainer = activity.findViewById(R.id.progressContainer);
        Log.d(TAG, "Gonna show the progress bar");

        // Place the popup window in the middle of the screen
        popup.showAtLocation(progressContainer, Gravity.CENTER, 0, 0);

        // setProgress writes to this bar from now on.
        progressBar = (ProgressBar)popupView.findViewById(R.id.media_copying_progress_bar);

        // Set the progress text
        TextView progressText = (TextView)popupView.findViewById(R.id.progress_bar_text);
        progressText.setText(text);
    }

    public void setProgress(int progress) {
        // Ignored before the first show.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (popup != null) {
            popup.dismiss();
            Log.i(TAG, "popdismissed");
        }
    }
}
