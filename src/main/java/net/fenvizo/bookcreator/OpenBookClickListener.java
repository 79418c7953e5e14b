/*
 * Click handler on a book cover that reports the card's book ID to the books activity, which must
 * be a MyBooksActivity.
 */
package net.fenvizo.bookcreator;

import android.view.View;

class OpenBookClickListener implements View.OnClickListener {
    final MyBooksAdapter adapter;
    final String bookId;

    OpenBookClickListener(MyBooksAdapter adapter, String bookId) {
        this.adapter = adapter;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        ((MyBooksActivity) adapter.context).onBookClicked(bookId);
    }
}
