/*
 * When playback completes, runs jsbind.stopAllMedia() in the editor web view through its async
 * script call.
 */
package net.fenvizo.bookcreator;

class MediaStopCallback implements PlaybackCallback {

    final EditorFragment fragment;

    MediaStopCallback(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.webView.runJavascriptAsync("jsbind.stopAllMedia()");
    }
}
