/*
 * When run, refreshes the fragment's undo button with the description text captured when the undo
 * state changed.
 */
package net.fenvizo.bookcreator;

class UndoStateRunnable implements Runnable {

    final EditorSelectionListener listener;
    final String undoText;

    UndoStateRunnable(EditorSelectionListener listener, String undoText) {
        this.listener = listener;
        this.undoText = undoText;
    }

    @Override
    public void run() {
        this.listener.fragment.updateUndoButton(undoText);
    }
}
