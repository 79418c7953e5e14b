/*
 * Builds the audio panels inside the activity's inspector container and removes them again.
 * showAudioInspector inflates the audio panel, reads the selected audio item's track length from
 * the book directory and shows it as h:mm:ss. It then wires the page tab, delete and front/back
 * buttons to listeners that each receive this object. showAudioPageInspector inflates the page
 * panel with a color swatch grid and an audio tab. Both set the activity's updating flag to true,
 * and hideInspector removes every child of the container and sets the flag back to false.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.fenvizo.bookcreator.model.TextFlag;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreatorfree.R;

public class AudioInspector {
	EditorFragment editorFragment;
	Activity activity;
	
	/**
	 * The context must be an EditorActivity; it is cast here to reach its editorFragment, so any
	 * other context fails with ClassCastException.
	 */
	public AudioInspector(Context context) {
		activity = (Activity) context;
		editorFragment = (((EditorActivity) activity).editorFragment);
	}
	
	/**
	 * Returns the track length in milliseconds. A missing duration throws IOException, as an
	 * unreadable file does.
	 */
	private int getDuration(File file) throws IOException {
        MediaMetadataRetriever retriever = IOUtils.createRetriever(file);
        String metadataDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Released as soon as the value is read, so the missing-duration throw below does not
        // leave the retriever open.
        retriever.release();
        if (metadataDuration == null) {
            throw new IOException("No duration in " + file);
        }
        // A non-numeric value makes parseInt throw NumberFormatException, which is unchecked and
        // is not caught as an IOException by the caller.
        int duration = Integer.parseInt(metadataDuration);
        return duration;
    }
	
	public void showAudioInspector(int x, int y) {
	    TextFlag item = editorFragment.getAudioItemProperties();
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.inspectorContainer);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		RelativeLayout overlay = (RelativeLayout) inflater.inflate(R.layout.fragment_audio_inspector, null);
		
		// Added without clearing the container, so earlier overlays stay until hideInspector
		// removes all children.
		container.addView(overlay);
		((EditorActivity) activity).setUpdating(true);
		
		overlay.setOnTouchListener(new AudioInspectorTouchListener(this));
		
		// Stays 0 when the file cannot be read, so the label then shows 0:00:00.
		int duration = 0;
		try {
            // The item's text is taken as the audio file name inside the book directory.
            duration = getDuration(new File(((EditorActivity) activity).getBookDirectory(), item.text));
        } catch (IOException e) {
            Log.e("Audio Inspector", e.toString());
        }
		// Worked example: 3,725,000 ms gives second 3725 % 60 = 5, minute 62 % 60 = 2 and hour 1,
		// shown as 1:02:05; hours wrap at 24.
		int second = (duration / 1000) % 60;
		int minute = (duration / (1000 * 60)) % 60;
		int hour = (duration / (1000 * 60 * 60)) % 24;
		String formattedAudioDuration = String.format("%d:%02d:%02d", hour, minute, second);
		TextView audioDurationLabel = (TextView) overlay.findViewById(R.id.audio_inspector_audio_duration);
		audioDurationLabel.setText(formattedAudioDuration);
		
		TextView pageTab = (TextView) overlay.findViewById(R.id.audio_inspector_page_tab);
		pageTab.setOnClickListener(new AudioPageTabClickListener(this));
		
		ImageButton deleteButton = (ImageButton) overlay.findViewById(R.id.audio_inspector_delete_button);
		deleteButton.setOnClickListener(new AudioDeleteClickListener(this));
		
		ImageButton moveFrontButton = (ImageButton) overlay.findViewById(R.id.audio_inspector_front);
		moveFrontButton.setOnClickListener(new AudioMoveFrontClickListener(this));
		
		ImageButton moveBackButton = (ImageButton) overlay.findViewById(R.id.audio_inspector_back);
		moveBackButton.setOnClickListener(new AudioMoveBackClickListener(this));
	}
	
	public void showAudioPageInspector(int x, int y) {
	    FrameLayout container = (FrameLayout) activity.findViewById(R.id.inspectorContainer);
	    
	    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    RelativeLayout overlay = (RelativeLayout) inflater.inflate(R.layout.fragment_audio_page_inspector, null);
	    
	    container.addView(overlay);
        ((EditorActivity) activity).setUpdating(true);
	    
	    overlay.setOnTouchListener(new AudioTouchDismissListener(this));
	    
		GridView swatchGridView = (GridView) overlay.findViewById(R.id.page_swatch_grid);
		swatchGridView.setAdapter(new ColorPaletteAdapter(activity));
		
		TextView audioTab = (TextView) overlay.findViewById(R.id.audio_inspector_audio_tab);
		audioTab.setOnClickListener(new AudioTabClickListener(this));
	}
	
	/**
	 * Undoes both show methods: drops every overlay they added and resets the updating flag they
	 * set.
	 */
	public void hideInspector() {
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.inspectorContainer);
		container.removeAllViews();
		((EditorActivity) activity).setUpdating(false);
	}
}
