/*
 * Click handler that clears the inspector container and then shows the font panel, so it replaces
 * whatever panel was open.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class ShowTextOptionsClickListener implements View.OnClickListener {
    final TextInspector inspector;

    ShowTextOptionsClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        inspector.activity.clearInspectorContainer();
        inspector.showFontPanel();
    }
}
