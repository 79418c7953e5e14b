/*
 * When run, switches editing on by calling setEditingEnabled(true) on the fragment's listener.
 */
package net.fenvizo.bookcreator;

class EditingEnabledRunnable implements Runnable {
    final EditorFragment fragment;

    EditingEnabledRunnable(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.listener.setEditingEnabled(true);
    }
}
