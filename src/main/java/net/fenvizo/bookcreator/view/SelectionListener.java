/*
 * Two callbacks: an int on deselection, and undo state as JSON text.
 */
package net.fenvizo.bookcreator.view;

public interface SelectionListener {
    void onItemsDeselected(int url);
    void onUndosUpdated(String json);
}
