/*
 * Sends JavaScript console messages from the editor web view to the debug log with their line
 * numbers, and returns true to mark each message as handled.
 */
package net.fenvizo.bookcreator;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class MarkupConsoleClient extends WebChromeClient {

    final EditorFragment fragment;

    MarkupConsoleClient(EditorFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("Markup", consoleMessage.message() + " (line " +
                consoleMessage.lineNumber() + ")");
        return true;
    }

}
