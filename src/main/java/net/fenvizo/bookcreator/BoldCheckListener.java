package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into bold, then pushes the properties to the activity and applies
 * them.
 */
class BoldCheckListener implements View.OnClickListener {
	final TextInspector inspector;
	BoldCheckListener(TextInspector inspector) {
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
