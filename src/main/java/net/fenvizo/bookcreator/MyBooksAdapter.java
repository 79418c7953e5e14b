package net.fenvizo.bookcreator;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.BookImport;
import net.fenvizo.bookcreator.model.BookShelf;
import net.fenvizo.bookcreatorfree.R;

/**
 * Grid adapter for the book shelf; each card shows one book's cover, title, author, action button
 * and import progress.
 */
public class MyBooksAdapter extends RecyclerView.Adapter<BookViewHolder> {

    private final String tag = "MyBooksRecyclerAdapter";

    // INSTANCE VARIABLES

    Context context;

    private BookShelf books;
    /**
     * Set once in the constructor from the display width, so later rotation or resizing does not
     * change it.
     */
    private int thumbnailWidth;

    // CONSTRUCTOR

    public MyBooksAdapter(Context context, BookShelf books) {
        this.context = context;
        this.books = books;

        // Get the dimensions for the book cover thumbnail
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Integer division truncates, e.g. a 1080 px wide display with 3 columns gives 360. The
        // column count resource must not be zero, or this throws ArithmeticException.
        thumbnailWidth = size.x / context.getResources().getInteger(R.integer.my_books_grid_num_columns);
        Crashlytics.log(Log.INFO, tag, "mThumbnailWidth = " + thumbnailWidth);
    }

    // OVERRIDDEN METHODS FROM RecyclerView.Adapter

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so holders are only ever built by createBookViewHolder.
        return createBookViewHolder(parent, viewType);
    }

    /**
     * Every holder comes from createBookViewHolder as a BookViewHolder.
     */
    @Override
    public void onViewRecycled(BookViewHolder holder) {
        unbindBook(holder);
    }

    /**
     * The index is passed on as the shelf position.
     */
    @Override
    public void onBindViewHolder(BookViewHolder holder, int index) {
        bindBook(holder, index);
    }

    // LOCAL METHODS

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_cover_card, parent, false);

        // The root of book_cover_card must be a CardView, or this cast throws.
        return new BookViewHolder((CardView) cardView);
    }

    /**
     * Every field and listener is rewritten on each bind, so a recycled card never keeps the
     * previous book's id, cover or progress state.
     */
    public void bindBook(BookViewHolder b, int position) {
        final String bookId;
        final Book book = books.getBook(position);

        // Set up the ID
        bookId = book.getId();

        // Get the cover and set the icon bitmap
        b.cover = book.renderPage(0, thumbnailWidth);
        b.icon.layout = book.getLayout();
        b.icon.setImageBitmap(b.cover);
        b.icon.setContentDescription(book.getTitle());
        b.icon.setOnClickListener(new OpenBookClickListener(this, bookId));


        // Set up the title
        b.title.setText(book.getTitle());
        b.title.setOnClickListener(new BookTitleClickListener(this, bookId));

        // Set up the author
        b.author.setText(String.format(context.getResources().getString(R.string.books_by_author), book.getAuthor()));
        b.author.setOnClickListener(new BookAuthorClickListener(this, bookId));

        // Set up the action button
        b.actionButton.setOnClickListener(new BookActionClickListener(this, bookId));


        // Set up the progress bar
        b.progressBar.setTag("progressbar:" + bookId);
        BookImport bookImport = book.getImportTask();

        if (bookImport != null) {
            b.progressBar.setVisibility(View.VISIBLE);

            int progress = bookImport.getProgress();
            b.progressBar.setProgress(progress);
            // A progress of 0 shows an indeterminate bar until the first real value arrives.
            b.progressBar.setIndeterminate(progress == 0);
        } else {
            // INVISIBLE rather than GONE keeps the card's layout the same with or without an
            // import.
            b.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void unbindBook(BookViewHolder book) {
    }

    /**
     * Item count always follows the shelf's current book count.
     */
    @Override
    public int getItemCount() {
        return books.getBookCount();
    }
}
