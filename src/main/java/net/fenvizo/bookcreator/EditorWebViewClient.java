/*
 * Web view client for the editor page. It records each zoom change on the fragment and blocks all
 * link navigation, so the loaded page stays in place.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EditorWebViewClient extends WebViewClient {

    final EditorFragment fragment;

    EditorWebViewClient(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);

        Log.d("EditorFragment", "Webview scale changed from " + oldScale + " to " + newScale);

        // The fragment keeps only the latest scale; each change overwrites the one before.
        this.fragment.webviewScale = newScale;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d("EditorFragment", "shouldOverrideUrlLoading:" + url);

        // Never let the WebView navigate away from the editor page
        return true;
    }

}
