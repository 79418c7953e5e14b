package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into bold, then pushes the properties to the activity and applies
 * them.
 */
class FirstFlagCheckListener implements View.OnClickListener {
	final TextInspector inspector;
	FirstFlagCheckListener(TextInspector inspector) {
		this.inspector = inspector;
	}
	
    @Override
    public void onClick(View view) {
        if(((CheckBox) view).isChecked()) {
            inspector.textProperties.bold = true;
        } else {
            inspector.textProperties.bold = false;
        }
        inspector.activity.setTextProperties(inspector.textProperties);
        inspector.activity.applyTextProperties();
    }
    
}
