/*
 * Click handler that sets centred alignment on the inspector's text properties, hands that object
 * to the activity, then has the activity apply it.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.TextAlignment;

class AlignCenterClickListener implements View.OnClickListener {
    final TextInspector inspector;

    AlignCenterClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        // Writes into the inspector's own object, so the inspector's copy changes too.
        inspector.textProperties.alignment = TextAlignment.CENTER;
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
}
