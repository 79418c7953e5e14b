/*
 * Click handler that sets justified alignment on the inspector's text properties, passes them to
 * the activity and applies them.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.TextAlignment;

class JustifyClickListener implements View.OnClickListener {
    final TextInspector inspector;

    JustifyClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        // Changes the inspector's object in place, not a copy.
        inspector.textProperties.alignment = TextAlignment.JUSTIFY;
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
}
