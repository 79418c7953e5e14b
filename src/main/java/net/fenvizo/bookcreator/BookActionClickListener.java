/*
 * Click handler for a book card's action button that marks the card's book as selected on the
 * books activity, then opens that book's context menu anchored to the tapped view.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class BookActionClickListener implements View.OnClickListener {
    final MyBooksAdapter adapter;
    /**
     * Captured when the card is bound, naming the book shown at that time.
     */
    final String bookId;

    BookActionClickListener(MyBooksAdapter adapter, String bookId) {
        this.adapter = adapter;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        ((MyBooksActivity) adapter.context).setSelectedBookId(bookId);
        ((MyBooksActivity) adapter.context).showBookContextMenu(v, bookId);
    }
}
