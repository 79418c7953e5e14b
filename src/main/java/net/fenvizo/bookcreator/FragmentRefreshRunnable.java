/*
 * When run, reloads the editor fragment's XHTML content by calling loadXhtml.
 */
package net.fenvizo.bookcreator;

class FragmentRefreshRunnable implements Runnable {

    final EditorFragment fragment;

    FragmentRefreshRunnable(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadXhtml();
    }
}
