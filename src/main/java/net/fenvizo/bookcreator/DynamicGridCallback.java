package net.fenvizo.bookcreator;

class DynamicGridCallback implements org.askerov.dynamicgrid.OnDropListener {
    final BookContentsActivity activity;
    
    DynamicGridCallback(BookContentsActivity bookcontentsactivity) {
        activity = bookcontentsactivity;
    }

    @Override
    public void onActionDrop() {
        // A drop ends edit mode.
        activity.gridView.stopEditMode();
    }
}
