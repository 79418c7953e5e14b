/*
 * Click handler on a card's author line that selects the card's book on the books activity and
 * then starts renaming it.
 */
package net.fenvizo.bookcreator;

import android.view.View;

/**
 * The adapter's context must be a MyBooksActivity; the casts in onClick throw ClassCastException
 * otherwise.
 */
class BookAuthorClickListener implements View.OnClickListener {
    final MyBooksAdapter adapter;
    final String bookId;

    BookAuthorClickListener(MyBooksAdapter adapter, String bookId) {
        this.adapter = adapter;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        ((MyBooksActivity) adapter.context).setSelectedBookId(bookId);
        ((MyBooksActivity) adapter.context).renameBook();
    }
}
