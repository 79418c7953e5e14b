/*
 * Holds its editor fragment but overrides no callbacks, so every WebChromeClient default applies.
 */
package net.fenvizo.bookcreator;

import android.webkit.WebChromeClient;

class EditorChromeClient extends WebChromeClient {

    final EditorFragment fragment;

    EditorChromeClient(EditorFragment fragment) {
        this.fragment = fragment;
    }
}
