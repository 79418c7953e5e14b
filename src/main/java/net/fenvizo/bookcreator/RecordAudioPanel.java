package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenvizo.bookcreatorfree.R;

/**
 * Record audio panel in the editor's inspector container. The context must be an EditorActivity.
 */
public class RecordAudioPanel {

    // Instance variables
    AudioManager audioManager;
    Activity activity;
    private ImageButton recordButton;
    private TextView recordText;
    private TextView durationText;
    private Context context;

    public RecordAudioPanel(Context context, AudioManager audioManager) {
        this.activity = (Activity) context;
        this.context = context;
        this.audioManager = audioManager;
    }

    /**
     * isRecording must not be null; unboxing it in the if throws.
     */
    public void show(final int positionInList, final int voicePositionInList, final Boolean isRecording) {

        FrameLayout inspectorContainer = (FrameLayout) activity.findViewById(R.id.inspectorContainer);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final RelativeLayout panel = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_record_audio, null);

        // Set updating to true, stopping the scrollview updating the position of the grid buttons
        ((EditorActivity)activity).setUpdating(true);

        // Set up touch listener. If any area of the panel is hit, dismiss the panel
        panel.setOnTouchListener(new RecordAudioTouchListener(this));

        // Looked up on the panel itself, so these work even while the panel is not yet attached.
        recordButton = (ImageButton)panel.findViewById(R.id.record_audio_record_button);
        recordText = (TextView)panel.findViewById(R.id.record_audio_record_text);
        durationText = (TextView)panel.findViewById(R.id.recording_duration);

        // When recording, the panel is attached by a posted runnable; otherwise it is added at
        // once.
        Log.d("Record Audio", "isRecording == " + isRecording);

        // Decide whether to show the panel now or later
        if (isRecording) {
            // Attach the panel on a later pass of the UI thread
            panel.post(new AddRecordPanelRunnable(this, inspectorContainer, panel));
        } else {
            // Get the position of the top of the panel on the screen
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            int recordPanelOffset = contentView.getTop();

            // Attach the new view
            inspectorContainer.addView(panel);
        }

        // Set up the button click listener
        recordButton.setOnClickListener(new RecordButtonClickListener(this));

        // Set up the Import text view
        TextView importText = (TextView)panel.findViewById(R.id.record_audio_import_text);
        importText.setOnClickListener(new ImportAudioClickListener(this));

        // Sets the button, text and floating menu at once, even if attaching is deferred.
        updateRecordingState(isRecording);
    }

    /**
     * The floating menu is hidden while recording and shown again when it stops.
     */
    public void updateRecordingState(boolean isRecording) {
        if (isRecording) {
            recordButton.setBackgroundResource(R.drawable.audio_stop);
            recordText.setText(R.string.audio_recorder_stop_recording);
            ((EditorActivity)activity).hideFloatingMenu();
        } else {
            recordButton.setBackgroundResource(R.drawable.record_audio_material);
            recordText.setText(R.string.audio_recorder_start_recording);
            ((EditorActivity)activity).showFloatingMenu();
        }
    }

    /**
     * Wraps at one hour: 125000 ms shows 02:05, and 3725000 ms also shows 02:05.
     */
    public void updateDuration(long duration) {
        long second = (duration/1000)%60;
        long minute = (duration/(1000*60))%60;

        String time = String.format("%02d:%02d", minute, second);

        durationText.setText(time);
    }

    public void dismiss() {
        Log.d("Record Audio", "Record Audio Panel Dismissed");
        removeView();
    }

    /**
     * Removes every child of the container, not only this panel, and turns scroll updates back on.
     */
    public void removeView() {
        FrameLayout inspectorContainer = (FrameLayout) activity.findViewById(R.id.inspectorContainer);
        inspectorContainer.removeAllViews();

        // Enable the parent scroll view to get the scroll information again
        ((EditorActivity)activity).setUpdating(false);
    }
}
