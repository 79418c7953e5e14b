package net.fenvizo.bookcreator;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Forwards seek bar drags to the fragment as will-change, changing and finished callbacks.
 */
class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final TextInspector inspector;
	final SeekBar seekBar;
	final TextView label;
	
	FontSizeSeekBarListener(TextInspector inspector, SeekBar seekBar, TextView label) {
		this.inspector = inspector;
		this.seekBar = seekBar;
		this.label = label;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		//Keep the size at or above the fallback font size
		if(seekBar.getProgress() < inspector.fallbackFont)seekBar.setProgress(inspector.fallbackFont);
		// Read after the clamp, so the stored size is never below fallbackFont.
		inspector.textProperties.fontSize = seekBar.getProgress();
		//Callback as finished changing
		inspector.fragment.fontSizeFinishedChanging();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//Callback as started changing
		inspector.fragment.fontSizeWillChange();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//Callback with new font size
		inspector.fragment.fontSizeChanging(progress);
		// The label follows every step, including values under fallbackFont while dragging.
		label.setText(progress + "pt");
	}
}
