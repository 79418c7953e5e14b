package net.fenvizo.bookcreator;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.askerov.dynamicgrid.b;

class ContentsItemClickListener implements AdapterView.OnItemClickListener {
    final BookContentsActivity activity;
    
    ContentsItemClickListener(BookContentsActivity bookcontentsactivity) {
        activity = bookcontentsactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // grab the adapter
        b gridAdapter = (b) activity.gridView.getAdapter();
        Log.d(BookContentsActivity.TAG, "Contents at end = " + gridAdapter.b());
        
        // Saves before finishing. The tapped position, not pageNum, becomes the page returned.
        activity.savePages();
        activity.finishWithPage(position);
    }
}
