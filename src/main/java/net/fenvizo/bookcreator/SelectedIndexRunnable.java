/*
 * When run, passes the index captured from a deselection to setSelectedIndex on the editor
 * fragment's listener, reached through the selection listener.
 */
package net.fenvizo.bookcreator;

class SelectedIndexRunnable implements Runnable {

    final EditorSelectionListener listener;
    final int index;

    SelectedIndexRunnable(EditorSelectionListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        listener.fragment.listener.setSelectedIndex(index);
    }
}
