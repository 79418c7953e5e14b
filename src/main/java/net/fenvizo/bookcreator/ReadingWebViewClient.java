package net.fenvizo.bookcreator;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stops in-page navigation, so the page shown stays fixed.
 */
class ReadingWebViewClient extends WebViewClient {
    final ReadingActivity activity;

    ReadingWebViewClient(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Consume every URL load so the page never navigates
        return true;
    }
}
