/*
 * Drop listener for the contents grid: when a dragged cell is dropped, it takes the grid out of
 * the edit mode a long press starts.
 */
package net.fenvizo.bookcreator;

class DynamicGridCallback implements org.askerov.dynamicgrid.OnDropListener {
    final BookContentsActivity activity;
    
    DynamicGridCallback(BookContentsActivity bookContentsActivity) {
        activity = bookContentsActivity;
    }

    @Override
    public void onActionDrop() {
        // A drop ends edit mode.
        activity.gridView.stopEditMode();
    }
}
