/*
 * Keeps one shared, in-memory list of the books found in a private app directory. Only entries
 * whose names pass the UUID check are loaded, and they are sorted newest first. Books that are
 * created, duplicated, imported or built as the tutorial are inserted at index 0, so that order
 * holds without sorting again. importBook adds a one-page placeholder to the shelf and starts a
 * background import, which may later delete it again through deleteBook. createTutorial builds a
 * seven-page book from the assets for the current locale.
 */
package net.fenvizo.bookcreator.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.UuidUtils;
import net.fenvizo.bookcreatorfree.R;

public class BookShelf
{
    private static final String ROOT_DIR = "Books";

    /**
     * Created by the first getInstance call and then returned by every later call.
     */
    private static BookShelf instance;

    public static BookShelf getInstance(Context context)
    {
        return getInstance(context, ROOT_DIR);
    }

    /**
     * Only the first caller's rootDirName takes effect; once the instance exists, any name passed
     * later is ignored.
     */
    public static BookShelf getInstance(Context context, String rootDirName)
    {
        if (instance == null)
        {
            instance = new BookShelf(context, rootDirName);
        }
        return instance;
    }

    private Context context;
    private File rootDir;
    private ArrayList books;


    private BookShelf(Context c, String rootDirName)
    {
        // Use the application context
        context = c.getApplicationContext();
        rootDir = context.getDir(rootDirName, Context.MODE_PRIVATE);
        Log.d(ROOT_DIR, "root=" + rootDir);

        // Loading in the constructor means the list is already filled when getInstance returns.
        loadBooks();
    }

    /**
     * Builds a new list instead of adding to the old one, so calling this again rescans the
     * directory from scratch.
     */
    public void loadBooks()
    {
        // Load all available books
        books = new ArrayList();
        String[] list = rootDir.list();

        for (String fileName : list)
        {
            if (UuidUtils.isUuid(fileName))
            {
                Book book = new Book(rootDir, fileName);
                books.add(book);

                Log.d(ROOT_DIR, "Loading book " + fileName);
            }
            else
            {
                Log.d(ROOT_DIR, "Ignoring " + fileName);
            }
        }

        // Sorting happens only here; later insertions at index 0 keep the newest-first order.
        Collections.sort(books, new BookComparator(this));

        Log.d(ROOT_DIR, "No of books = " + books.size());
    }

    /**
     * @return the number of books in the book shelf
     */
    public int getBookCount()
    {
        return books.size();
    }

    /**
     * Return the book at a specified position
     *
     * @param pos range is from 0 to getBookCount() -1
     * @return null if pos >= getBookCount() or pos < 0
     */
    public Book getBook(int pos)
    {
        // With three books, getBook(2) returns the last one, while getBook(3) and getBook(-1)
        // return null.
        return (pos >= 0) && (pos < books.size()) ? (Book)books.get(pos) : null;
    }

    /**
     * Linear scan that returns the first book with a matching id, or null if there is none.
     */
    public Book findBook(String id)
    {
        for (Object book : books)
        {
            if (((Book)book).getId().equals(id))
            {
                return (Book)book;
            }
        }
        return null;
    }

    /**
     * Creates a new book and saves it to the book shelf.
     */
    public Book createBook(PageOrientation layout)
    {
        Book book = new Book(rootDir, layout, false);
        book.setTitle(context.getString(R.string.book_default_title));
        book.setAuthor(context.getString(R.string.book_default_author));
        // The book is saved before it goes into the list, so anything shown on the shelf already
        // exists on disk.
        book.save();

        // Newest first
        books.add(0, book);

        return book;
    }

    public void deleteBook(Book book)
    {
        // Files are deleted only if the book was in the list; an unknown book is just logged and
        // its files stay.
        if (books.remove(book))
        {
            book.delete();
        }
        else
        {
            Log.e(ROOT_DIR, "deleteBook called with book that doesn't exist");
        }
    }

    public Book duplicateBook(Book book)
    {
        try
        {
            Book copy = book.duplicate();
            books.add(0, copy);
            return copy;
        }
        catch (IOException ex)
        {
            // Wraps the checked IOException so callers need not declare it; a failed copy is never
            // added to the list.
            throw new RuntimeException("Failed to duplicate book", ex);
        }

    }

    /**
     * Returns at once, while the import keeps running; the caller gets a book that is already on
     * the shelf with an importing title.
     */
    public Book importBook(Uri uri, ImportListener listener)
    {
        // Create a new (empty) book
        Book book = createBook(PageOrientation.SQUARE);
        book.setTitle(context.getString(R.string.book_title_importing));

        // Make sure it has one page
        book.addPage();
        // Saved again so the added page exists on disk before the background task reads or fills
        // it.
        book.save();

        // Trigger import from a background task
        book.startImport(context, uri, listener);

        return book;
    }

    /**
     * Creates the tutorial book.
     */
    public void createTutorial()
    {
        // Any earlier book with this fixed id is removed first, using the same path as a user
        // delete.
        Book tutorialBook = findBook("00000000-0000-0000-0000-000000000000");
        if (tutorialBook != null)
        {
            // remove the existing version
            deleteBook(tutorialBook);
        }

        Book book = new Book(rootDir, PageOrientation.SQUARE, true);
        book.setTitle(context.getString(R.string.tutorial_title));
        book.setAuthor(context.getString(R.string.tutorial_author));
        book.save();

        // newest at top
        books.add(0, book);

        // Look for localized versions of the pages
        String LOCALE = context.getString(R.string.locale);
        // Australian English reads the British asset folder and es-rES reads es;
        // copyTutorialAssets repeats this mapping, and both must match or pages and CI_ files come
        // from different folders.
        if (LOCALE.equals("en-rAU"))
        {
            LOCALE = "en-rGB";
        }

        if (LOCALE.equals("es-rES"))
        {
            LOCALE = "es";
        }


        AssetManager assets = context.getAssets();

        // English locales (including the mapped en-rAU) get several colours; any other locale gets
        // the primary background on page 1 and one green on every other page.
        boolean english = LOCALE.equals("en-rUS") || LOCALE.equals("en-rGB");

        // Each loop value names asset files page1 to page7 in the locale folder.
        for (int pageNo = 1; pageNo <= 7; pageNo++)
        {
            Page page = book.addPage();

            int color = Color.rgb(21, 191, 190);
            int orange = Color.rgb(241, 124, 19);
            int yellow = Color.rgb(243, 169, 12);

            int bg = orange;

            if (english)
            {
                // Page 7 has no case and keeps the orange default, so pages 1 to 7 get primary,
                // yellow, teal, orange, yellow, teal, orange.
                switch (pageNo)
                {
                    case 1:
                        bg = context.getResources().getColor(R.color.primary_background);
                        break;
                    case 2:
                        bg = yellow;
                        break;

                    case 3:
                    case 6:
                        bg = color;
                        break;

                    case 4:
                        bg = orange;
                        break;

                    case 5:
                        bg = yellow;
                        break;
                }
            }
            else
            {
                bg = pageNo == 1 ? context.getResources().getColor(R.color.primary_background) : Color.rgb(109, 159, 117);
            }

            page.setBackgroundColor(bg);

            // page xml
            try
            {
                Log.i(ROOT_DIR, "locale = " + LOCALE);
                String xml = IOUtils.readAssetText(assets, "tutorial/" + LOCALE + "/page" + pageNo + ".xml");

                // Only English pages 2 and 5 are yellow; their white text colour in the markup
                // becomes a darker colour.
                if (bg == yellow)
                {
                    xml = xml.replace("rgb(255, 255, 255)", "rgb(71, 52, 20)");
                }

                Log.d(ROOT_DIR, "Setting page " + pageNo + " to\n" + xml);
                page.setData(xml);

                InputStream in = assets.open("tutorial/" + LOCALE + "/page" + pageNo + ".jpg");
                // A missing XML or image is only logged, and the page is still saved with whatever
                // was set before the failure.
                IOUtils.copyStream(in, new FileOutputStream(page.getSnapshotFile()));
            }
            catch (IOException ex)
            {
                Log.e(ROOT_DIR, "Could not read tutorial page xml for page " + pageNo, ex);
            }

            page.save();
        }

        try
        {
            // A failed asset copy is logged; the tutorial book stays on the shelf without those
            // files.
            copyTutorialAssets(book.getDirectory());
        }
        catch (IOException ex)
        {
            Log.e(ROOT_DIR, "Could not copy tutorial assets", ex);
        }
    }

    private void copyTutorialAssets(File targetDir) throws IOException
    {
        AssetManager assets = context.getAssets();

        String LOCALE = context.getString(R.string.locale);
        if (LOCALE.equals("en-rAU"))
        {
            LOCALE = "en-rGB";
        }

        if (LOCALE.equals("es-rES"))
        {
            LOCALE = "es";
        }

        // Only CI_-prefixed files are copied into the book directory; the page XML and JPG files
        // in the same folder are handled by createTutorial.
        String[] names = assets.list("tutorial/" + LOCALE);
        for (String name : names)
        {
            if (name.startsWith("CI_"))
            {
                InputStream in = assets.open("tutorial/" + LOCALE + "/" + name);
                IOUtils.copyStream(in, new FileOutputStream(new File(targetDir, name)));

                Log.d(ROOT_DIR, "Copied:" + name);
            }
        }
    }
}
