package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import net.fenvizo.bookcreator.model.ColorTarget;
import net.fenvizo.bookcreatorfree.R;

/**
 * Shows the ink colour panel of drawing mode; a swatch sets the pen colour.
 */
public class InkInspector {

	final EditorActivity editor;

	public InkInspector(EditorActivity editor) {
		this.editor = editor;
	}

	/** The size arguments are not used, as in the other panels. */
	public void showInkInspector(int width, int height) {
		editor.setSelectedItemType(ColorTarget.DRAWING);
		View panelView = editor.getLayoutInflater().inflate(R.layout.fragment_page_inspector, null);
		((FrameLayout) editor.findViewById(R.id.inspectorContainer)).addView(panelView);
		editor.setUpdating(true);
		((GridView) panelView.findViewById(R.id.page_swatch_grid)).setAdapter(new ColorPaletteAdapter(editor));
	}
}
