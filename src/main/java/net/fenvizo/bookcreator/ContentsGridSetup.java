/*
 * Runnable that builds the contents grid. It creates a PagesAdapter for the cell list, with the
 * column count read from resources, and installs it on the activity's grid view. For portrait
 * books it pins the first cell, then reports the page count to analytics. Other listeners later
 * act on the activity's gridAdapter, so this must run before them.
 */
package net.fenvizo.bookcreator;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreatorfree.R;

class ContentsGridSetup implements Runnable {
    final BookContentsActivity activity;
    final ArrayList cells;
    final ArrayList pages;
    
    ContentsGridSetup(BookContentsActivity bookContentsActivity, ArrayList cellList, ArrayList pageList) {
        activity = bookContentsActivity;
        cells = cellList;
        pages = pageList;
    }

    @Override
    public void run() {
        final org.askerov.dynamicgrid.PagesAdapter adapter;

        // get the number of grid columns
        int numColumns = activity.context.getResources().getInteger(R.integer.contents_grid_num_columns);

        // create the grid adapter
        adapter = new org.askerov.dynamicgrid.PagesAdapter(activity.context, cells, numColumns, activity.book);
        activity.gridView.setAdapter(adapter);
        // Reads the adapter back from the grid, so gridAdapter is the instance the grid actually
        // holds; removeItemAt calls elsewhere go through it.
        activity.gridAdapter = (org.askerov.dynamicgrid.PagesAdapter) activity.gridView.getAdapter();            

        // if portrait, keep the first cell fixed
        if (activity.book.getLayout() == PageOrientation.PORTRAIT) {
            // Cells from index 1 onward can be dragged, and index 0 stays in place; other
            // orientations leave every cell moveable here.
            activity.gridView.setFirstMoveableCell(1);
        }

        // Send the grid size to analytics
        activity.tracker.send(
                    new HitBuilders.EventBuilder().setCategory("Auto").setAction("Book").setLabel("Contents").setValue(pages.size()).build()
                    );

    }
}
