package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into underline, then pushes the properties to the activity and applies
 * them.
 */
class UnderlineCheckListener implements View.OnClickListener {
	final TextInspector inspector;

	UnderlineCheckListener(TextInspector inspector) {
        this.inspector = inspector;
    }
	@Override
    public void onClick(View view) {
        if(((CheckBox) view).isChecked()) {
            inspector.textProperties.underline = true;
        } else {
            inspector.textProperties.underline = false;
        }
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
}
