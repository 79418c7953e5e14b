/*
 * Raises the font size by one point per click and keeps the seek bar, the "Npt" label and the
 * activity's applied properties in step with the new value.
 */
package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class FontSizeIncreaseListener implements View.OnClickListener {
	final TextInspector inspector;
	final SeekBar seekBar;
	final TextView label;
	
	FontSizeIncreaseListener(TextInspector inspector, SeekBar seekBar, TextView label) {
		this.inspector = inspector;
		this.seekBar = seekBar;
		this.label = label;
	}

	@Override
	public void onClick(View view) {
		// Strict comparison: a size equal to sliderMax is never raised. With max 72 and size 71,
		// one click gives 72 and later clicks do nothing.
		if(inspector.textProperties.fontSize < inspector.sliderMax) {
			inspector.textProperties.fontSize = inspector.textProperties.fontSize + 1;
			seekBar.setProgress(inspector.textProperties.fontSize);
			label.setText(inspector.textProperties.fontSize + "pt");
			inspector.activity.setTextProperties(inspector.textProperties);
			inspector.activity.applyTextProperties();
		}
	}

}
