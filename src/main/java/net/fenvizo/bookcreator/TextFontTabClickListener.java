/*
 * On click of the font tab, logs a debug line, empties the inspector container, then asks the
 * inspector to show its font panel.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

class TextFontTabClickListener implements View.OnClickListener {
    final TextInspector inspector;

    TextFontTabClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        Log.d("Text Inspector", "Touched Font");
        inspector.activity.clearInspectorContainer();
        inspector.showFontPanel();
    }
}
