package net.fenvizo.bookcreator.view;

import android.util.Log;

class SyncReturnRunnable implements Runnable {
    final SelfieWebView webView;
    final String value;

    SyncReturnRunnable(SelfieWebView webView, String value) {
        this.webView = webView;
        this.value = value;
    }

    @Override
    public void run() {
        Log.d("SelfieWebView", "Value = " + value);
        // The result is stored before the latch is released, so a thread woken by countDown reads
        // it.
        webView.result = value;
        try {
            webView.syncLatch.countDown();
        } catch (Exception e) {
            Log.e("SelfieWebView", "Exception : ", e);
        }
    }
}
