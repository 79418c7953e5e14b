/*
 * Long press on a contents cell puts the whole grid into edit mode, whichever cell was pressed; a
 * drop ends it again.
 */
package net.fenvizo.bookcreator;

import android.view.View;
import android.widget.AdapterView;

class GridLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookContentsActivity activity;
    
    GridLongClickListener(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.gridView.startEditMode();
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
