/*
 * Runnable that hands the stored script string to the web view's loadUrl when run.
 */
package net.fenvizo.bookcreator.view;

class EvaluateJsRunnable implements Runnable {
    final String script;
    final SelfieWebView webView;

    EvaluateJsRunnable(SelfieWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        this.webView.loadUrl(script);
    }
}
