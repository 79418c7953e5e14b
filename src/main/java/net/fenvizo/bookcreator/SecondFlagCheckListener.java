package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into secondFlag, then pushes the properties to the activity and
 * applies them.
 */
class SecondFlagCheckListener implements View.OnClickListener {
	final TextInspector inspector;
	SecondFlagCheckListener(TextInspector inspector) {
		this.inspector = inspector;
	}
	@Override
    public void onClick(View view) {
        if(((CheckBox) view).isChecked()) {
            inspector.textProperties.secondFlag = true;
        } else {
            inspector.textProperties.secondFlag = false;
        }
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
}
