/*
 * Handles a tap on one palette swatch. It parses the adapter's colour string at the stored
 * position again and passes the resulting colour int to the editor activity.
 */
package net.fenvizo.bookcreator;

import android.graphics.Color;
import android.view.View;

class ColorSwatchClickListener implements View.OnClickListener {
    final ColorPaletteAdapter parent;
    final int position;
    
    ColorSwatchClickListener(ColorPaletteAdapter colorPaletteAdapter, int i) {
        parent = colorPaletteAdapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
		// Apply the selected colour
    	((EditorActivity)parent.context).applyColor(Color.parseColor(parent.colors[position]));
    }
}
