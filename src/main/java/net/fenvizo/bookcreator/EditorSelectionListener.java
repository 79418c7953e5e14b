package net.fenvizo.bookcreator;

import android.util.Log;

import net.fenvizo.bookcreator.view.SelectionListener;

class EditorSelectionListener implements SelectionListener {

    final EditorFragment fragment;

    EditorSelectionListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUndosUpdated(final String description) {
        // Posted with runOnUiThread because the undo button is a view. After detach there is no
        // activity, and the update is dropped.
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new UndoStateRunnable(this, description));
    }


    @Override
    public void onItemsDeselected(int x) {
        Log.d("EditorFragment", "in onAllDeselectedNotification");
        int index = x;
        // Screenshots are saved before the activity check, so they are taken even when the
        // fragment is detached.
        this.fragment.webView.jsSaveScreenshot();
        this.fragment.saveScreenshots();

        // getActivity() is null after detach; the selection update is then dropped.
        if (this.fragment.getActivity() == null) {
            return;
        }

        this.fragment.getActivity().runOnUiThread(new SelectedIndexRunnable(this, index));

    }
}
