package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into italic, then pushes the properties to the activity and
 * applies them.
 */
class ItalicCheckListener implements View.OnClickListener {
	final TextInspector inspector;
	ItalicCheckListener(TextInspector inspector) {
		this.inspector = inspector;
	}
	@Override
    public void onClick(View view) {
        if(((CheckBox) view).isChecked()) {
            inspector.textProperties.italic = true;
        } else {
            inspector.textProperties.italic = false;
        }
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
}
