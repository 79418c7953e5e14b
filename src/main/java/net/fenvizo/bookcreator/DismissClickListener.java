package net.fenvizo.bookcreator;

import android.view.View;

/**
 * Clears the current panel first, then opens the font panel in its place.
 */
class DismissClickListener implements View.OnClickListener {
    final TextInspector inspector;
    
    DismissClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }
    

	@Override
    public void onClick(View arg0) {
		inspector.activity.clearInspectorContainer();
		inspector.showFontPanel();
    }
}
