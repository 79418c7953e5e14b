/*
 * Handles the alt-text dialog's OK button. It copies the typed text into the inspector's image
 * properties, hands those properties to the editor activity and applies them, refreshes the
 * inspector's label, and hides the soft keyboard.
 */
package net.fenvizo.bookcreator;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class AltTextSaveClickListener implements DialogInterface.OnClickListener {

    final ImageInspector inspector;
    final EditText textInput;

    AltTextSaveClickListener(ImageInspector inspector, EditText altText) {
        this.inspector = inspector;
        this.textInput = altText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // User touched the dialog's positive button

        String value = this.textInput.getText().toString();

        // The properties object is changed in place before the two activity calls, so
        // setImageProperties and applyImageProperties both see the new text.
        this.inspector.imageProperties.value = value;
        ((EditorActivity) this.inspector.activity).setImageProperties(this.inspector.imageProperties);
        ((EditorActivity) this.inspector.activity).applyImageProperties();
        this.inspector.altTextView.setText(this.inspector.imageProperties.value);

        InputMethodManager imm = (InputMethodManager) this.inspector.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.textInput.getWindowToken(), 0);


    }
}
