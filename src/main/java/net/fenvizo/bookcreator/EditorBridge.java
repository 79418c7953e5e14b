/*
 * Host callbacks for an editor: a ready notice, an editing toggle, the selected index, and a
 * markup value with a font size.
 */
package net.fenvizo.bookcreator;

public interface EditorBridge {

    void onEditorReady();

    void setEditingEnabled(boolean isEnabled);

    void setSelectedIndex(int pos);

    void updateMarkup(String value, String fontSize);
}
