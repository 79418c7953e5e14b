/*
 * Click handler that sets left alignment on the inspector's text properties, passes the object to
 * the activity and applies it.
 */
package net.fenvizo.bookcreator;

import android.view.View;

import net.fenvizo.bookcreator.model.TextAlignment;

class AlignLeftClickListener implements View.OnClickListener {
    final TextInspector inspector;

    AlignLeftClickListener(TextInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View v) {
        // The object is changed in place, so the inspector keeps seeing left alignment afterwards.
        inspector.textProperties.alignment = TextAlignment.LEFT;
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
}
