/*
 * Switches the inspector from the image panel to the page panel and sets the page background as
 * the activity's selected item type.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;

import net.fenvizo.bookcreator.model.ColorTarget;

class PageTabClickListener implements View.OnClickListener {

    final ImageInspector inspector;

    PageTabClickListener(ImageInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onClick(View view) {

        Log.d("Image Inspector", "Touched Font");
        // Hiding comes first because showPageInspector only adds its panel on top of whatever the
        // container already holds.
        this.inspector.hideInspector();
        this.inspector.showPageInspector(270, 350);

        ((EditorActivity) this.inspector.activity).setSelectedItemType(ColorTarget.PAGEBACKGROUND);
    }
}
