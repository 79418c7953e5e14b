package net.fenvizo.bookcreator.view;

import android.util.Log;

class SyncReturnRunnable implements Runnable {
    final SelfieWebView webView;
    final int call;
    final String value;

    SyncReturnRunnable(SelfieWebView webView, int call, String value) {
        this.webView = webView;
        this.call = call;
        this.value = value;
    }

    @Override
    public void run() {
        Log.d("SelfieWebView", "Value = " + value);
        // The result is stored before the latch is released, so a thread woken by countDown reads
        // it. A reply to an earlier call, which has already given up, is dropped.
        synchronized (webView) {
            if (call != webView.syncCall) {
                return;
            }
            webView.result = value;
            try {
                webView.syncLatch.countDown();
            } catch (Exception e) {
                Log.e("SelfieWebView", "Exception : ", e);
            }
        }
    }
}
