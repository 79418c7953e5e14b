/*
 * WebChromeClient that copies each page console message, with its line number, to the Android
 * debug log under the tag Markup.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class ReadingChromeClient extends WebChromeClient {
    final ReadingActivity activity;

    ReadingChromeClient(ReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("Markup", consoleMessage.message() + " (line " + consoleMessage.lineNumber() + ")");
        // True marks the message handled, so WebView does no default logging.
        return true;
    }
}
