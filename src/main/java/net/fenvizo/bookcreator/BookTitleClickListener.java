/*
 * Click handler on a card's title that does the same as the author handler: selects the card's
 * book, then starts renaming it.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class BookTitleClickListener implements View.OnClickListener {
    final MyBooksAdapter adapter;
    /**
     * renameBook gets no ID, so this value reaches it only through the selection set first.
     */
    final String bookId;

    BookTitleClickListener(MyBooksAdapter adapter, String bookId) {
        this.adapter = adapter;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        ((MyBooksActivity) adapter.context).setSelectedBookId(bookId);
        ((MyBooksActivity) adapter.context).renameBook();
    }
}
