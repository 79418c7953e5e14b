package net.fenvizo.bookcreator;

class DynamicGridCallback implements org.askerov.dynamicgrid.p {
    final BookContentsActivity activity;
    
    DynamicGridCallback(BookContentsActivity bookcontentsactivity) {
        activity = bookcontentsactivity;
    }

    @Override
    public void a() {
        // Passes the grid's callback straight through to the grid view.
        activity.gridView.b();
    }
}
