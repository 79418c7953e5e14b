/*
 * Dialog click listener that keeps a context and a book. Any click, whatever button index it
 * reports, opens that book through ShareUtils.openBookInBooksApp; ShareUtils attaches it to the
 * multimedia warning's OK button.
 */
package net.fenvizo.bookcreator.util;

import android.content.Context;
import android.content.DialogInterface;

final class OpenBookClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final net.fenvizo.bookcreator.model.Book book;

    OpenBookClickListener(Context context, net.fenvizo.bookcreator.model.Book book) {
        this.context = context;
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ShareUtils.openBookInBooksApp(context, book);
    }
}
