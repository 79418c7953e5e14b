/*
 * When run, passes the key and the value captured at construction, in that order, to updateMarkup
 * on the fragment's listener.
 */
package net.fenvizo.bookcreator;

class MarkupUpdateRunnable implements Runnable {

    final EditorFragment fragment;
    final String key;
    final String value;

    MarkupUpdateRunnable(EditorFragment fragment, String key, String value) {
        this.fragment = fragment;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.listener.updateMarkup(key, value);
    }
}
