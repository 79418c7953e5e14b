/*
 * When run, shows or hides the editor web view's gutter according to the visibility flag fixed at
 * construction.
 */
package net.fenvizo.bookcreator;

class GutterVisibilityRunnable implements Runnable {
    final EditorFragment fragment;
    final boolean visible;

    GutterVisibilityRunnable(EditorFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        this.fragment.webView.setGutterVisible(visible);
    }
}
