package net.fenvizo.bookcreator;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import net.fenvizo.bookcreatorfree.R;

/**
 * Shows the pen width panel of drawing mode: thin, medium and thick.
 */
public class LineInspector {

	final Activity activity;

	public LineInspector(EditorActivity activity) {
		this.activity = activity;
	}

	public void showLineInspector() {
		View panelView = activity.getLayoutInflater().inflate(R.layout.fragment_line_inspector, null);
		((FrameLayout) activity.findViewById(R.id.inspectorContainer)).addView(panelView);
		((EditorActivity) activity).setUpdating(true);
		panelView.findViewById(R.id.line_inspector_style_one).setOnClickListener(new LineStyleOneClickListener(this));
		panelView.findViewById(R.id.line_inspector_style_two).setOnClickListener(new LineStyleTwoClickListener(this));
		panelView.findViewById(R.id.line_inspector_style_three).setOnClickListener(new LineStyleThreeClickListener(this));
	}
}
