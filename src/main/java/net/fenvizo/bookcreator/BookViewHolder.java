/*
 * Holds the views of one book-cover card for the books grid, looking up title, author, cover
 * image, action button and progress bar once in the constructor so each bind reuses them.
 */
package net.fenvizo.bookcreator;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenvizo.bookcreator.view.BookImageView;
import net.fenvizo.bookcreatorfree.R;

public class BookViewHolder extends RecyclerView.ViewHolder {
    /**
     * Bitmap rendered for this card's cover during binding; kept beside the icon that displays it.
     */
    public Bitmap cover;
    public BookImageView icon;
    public TextView title;
    public TextView author;
    public ProgressBar progressBar;
    public ImageButton actionButton;
    public CardView card;

    /**
     * v must come from a layout holding all five IDs; findViewById returns null for any missing
     * one, leaving that field null.
     */
    public BookViewHolder(CardView v) {
        super(v);
        card = v;
        title = (TextView) card.findViewById(R.id.book_title);
        author = (TextView) card.findViewById(R.id.book_author);
        icon = (BookImageView) card.findViewById(R.id.book_icon);
        actionButton = (ImageButton) card.findViewById(R.id.book_action_icon);
        progressBar = (ProgressBar) card.findViewById(R.id.progress);
    }
}
