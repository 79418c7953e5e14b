/*
 * Fills a book that is already on the shelf from an EPUB, working on a background thread. The URI
 * is first copied to a new file in the cache directory, over HTTP(S) or through the content
 * resolver. EpubReader then supplies metadata, which decides whether the book is accepted,
 * followed by pages and book-level assets written into owner.book. Progress runs in three bands:
 * 0-20 for pages, 20-70 for assets and 70-100 for a short pause per page. On the UI thread,
 * finishImport or handleCancelled deletes the temporary file, notifies owner.listener and, unless
 * the import succeeded, removes the book from the shelf.
 */
package net.fenvizo.bookcreator.model;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.fenvizo.bookcreator.epub.BookMetadata;
import net.fenvizo.bookcreator.epub.EpubReader;
import net.fenvizo.bookcreator.epub.PageInfo;
import net.fenvizo.bookcreator.util.UuidUtils;
import net.fenvizo.bookcreatorfree.R;

class ImportTask extends AsyncTask<Uri, Integer, Integer>
{
    /**
     * Codes returned by importEpub and mapped to toasts and listener calls in finishImport; 0 and
     * 5 count as success.
     */
    private static final int IMPORT_RESULT_SUCCESS = 0;
    private static final int IMPORT_RESULT_BAD_CREATOR = 1;
    private static final int IMPORT_RESULT_UNSUPPORTED_DIMENSIONS = 2;
    private static final int IMPORT_RESULT_BAD = 3;
    private static final int IMPORT_RESULT_BAD_FILE = 4;
    private static final int IMPORT_RESULT_WARNINGS = 5;
    private static final int IMPORT_RESULT_SECURITY_EXCEPTION = 6;

    final BookImport owner;
    /**
     * Temporary copy of the EPUB; both finishImport and handleCancelled delete it, so it does not
     * outlive the task.
     */
    private File epubFile;

    @Override
    protected Integer doInBackground(Uri... file)
    {
        return importEpub(file);
    }

    @Override
    protected void onCancelled(Integer result)
    {
        handleCancelled(result);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        finishImport(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        updateProgress(progress);
    }

    /**
     * Runs on the caller's thread and only fixes the file path; nothing is written until copyEpub.
     */
    public ImportTask(BookImport owner)
    {
        this.owner = owner;

        // Temporary location of the epub in the cache dir
        epubFile = new File(owner.context.getCacheDir(), UuidUtils.randomUuid() + ".epub");
        // make sure it doesn't already exist
        if (epubFile.exists())
        {
            epubFile.delete();
        }

        Log.d("ImportTask", "Storing epub at " + epubFile);
    }

    private void copyEpub(Uri uri) throws IOException
    {
        // http and https are downloaded directly; any other scheme, such as content or file, is
        // opened through the ContentResolver.
        if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))
        {
            URL url;

            try
            {
                url = new URL(uri.toString());
            }
            catch (MalformedURLException e)
            {
                throw new IOException("Malformed URL:" + uri.toString(), e);
            }

            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            try
            {
                InputStream in = urlConnection.getInputStream();

                // Responses that deliver a stream but are not 200 are still rejected, so no
                // partial or unexpected body is used.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    copyStream(in, new FileOutputStream(epubFile));
                    Log.d("ImportTask", "epub downloaded into book folder for processing");

                }
                else
                {
                    throw new IOException("Could not open url");
                }
            }
            finally
            {
                // Disconnecting in finally frees the connection whether the copy finished or
                // threw.
                urlConnection.disconnect();
            }
        }
        else
        {
            // copy from the content resolver
            InputStream original = owner.context.getContentResolver().openInputStream(uri);
            copyStream(original, new FileOutputStream(epubFile));
            Log.d("ImportTask", "epub copied into book folder for processing");
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and the trailing
     * separator stops a sibling from matching. For example, with base /a/Book the target
     * /a/BookX/f fails because it does not start with "/a/Book/".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Copies in 1 KB chunks and checks for cancellation after each read. A cancelled copy returns
     * early with a partial file, and both streams are closed in finally on every path.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                if (isCancelled())
                {
                    return;
                }
                out.write(buf, 0, len);
            }
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
            if (out != null)
            {
                out.close();
            }

        }
    }

    protected Integer importEpub(Uri... file)
    {
        // Only the first URI is imported; any others are ignored.
        Uri uri = file[0];

        Log.d("ImportTask", "Starting ImportTask for " + owner.book.getId());

        try
        {
            copyEpub(uri);

        }
        catch (SecurityException se)
        {
            Log.e("ImportTask", "Could not retrieve epub file", se);
            return IMPORT_RESULT_SECURITY_EXCEPTION;
        }
        catch (IOException e)
        {
            Log.e("ImportTask", "Could not retrieve epub file", e);
            return IMPORT_RESULT_BAD_FILE;
        }


        if (isCancelled())
        {
            Log.d("ImportTask", "import cancelled");
            // Once cancel has been requested, AsyncTask passes the result to onCancelled instead
            // of onPostExecute, so this 0 is never reported as success.
            return 0;
        }

        EpubReader reader = null;

        try
        {
            reader = new EpubReader(epubFile);

            BookMetadata metadata = reader.readMetadata();

            boolean hasWarnings = false;

            // The identifier must start with the expected prefix, and the book needs at least two
            // pages. Only then are its title, author and comic flag copied over.
            if (metadata.identifier == null || !metadata.identifier.startsWith("http://www.fenvizo.net/"))
            {
                Log.e("ImportTask", "The book was not made with Book Creator");
                return IMPORT_RESULT_BAD_CREATOR;
            }
            else if (metadata.pageCount < 2)
            {
                // If a book doesn't have 2 pages, it is the wrong sort of book
                Log.e("ImportTask", "The book doesn't have enough pages");
                return IMPORT_RESULT_BAD;
            }
            else
            {
                // Copy over book settings
                owner.book.setTitle(metadata.title);
                owner.book.setAuthor(metadata.creator);
                owner.book.setComic(metadata.comic);
            }

            // Pages
            for (int i = 0; i < metadata.pageCount; i++)
            {
                // Check for cancelation
                if (isCancelled())
                {
                    Log.d("ImportTask", "import cancelled");
                    return 0;
                }

                // The layout checked here is the one set from the cover at i == 0. In a portrait
                // book, odd indexes are skipped and even ones map to page i / 2 (i=2 goes to page
                // 1, i=4 to page 2). Skipped indexes publish no progress.
                if (owner.book.getLayout() == PageOrientation.PORTRAIT && (i > 0) && (i % 2 == 1))
                {
                    // Skip odd numbered pages of portrait books
                    continue;
                }

                // Read the actual page input
                PageInfo info = reader.loadPage(i);

                if (info != null)
                {
                    Log.d("ImportTask", "Read page data for " + i);

                    // Get or create page
                    Page page = owner.book.getLayout() == PageOrientation.PORTRAIT && i > 0 ?
                        owner.book.getPageAt(i / 2) : owner.book.getPageAt(i);
                    // Pages missing from the book are appended; importBook already added page 0,
                    // so the cover reuses it.
                    if (page == null)
                    {
                        page = owner.book.addPage();
                    }

                    // Cover image
                    if (i == 0)
                    {
                        try
                        {
                            // Any exception from layoutFor ends the import as unsupported
                            // dimensions before any page is saved.
                            PageOrientation layout = Book.layoutFor(info.width, info.height);
                            owner.book.setLayout(layout);
                        }
                        catch (Exception ex)
                        {
                            Log.e("ImportTask", "Book has unsupported dimensions");
                            return IMPORT_RESULT_UNSUPPORTED_DIMENSIONS;
                        }

                        // Cover is also saved in a separate file
                        reader.extractFile("Cover.jpg", page.getSnapshotFile());
                    }

                    // Content and background image data
                    if (info.markup == null)
                    {
                        // No markup for this page, so the import has warnings
                        hasWarnings = true;
                    }

                    page.setBackgroundColor(info.backgroundColor);
                    page.setBackgroundImage1(info.backgroundImage);
                    page.setComicPage(info.comic);
                    page.setData(info.markup);

                    // Save the page data
                    page.save();
                }

                // Integer maths spreads this band over 0-20; with 4 pages it publishes 5, 10, 15
                // and 20.
                publishProgress(20 * (i + 1) / metadata.pageCount);
            }

            // So far so good, save the book
            owner.book.save();

            // Copy all assets specified at the book level
            String[] assetNames = owner.book.getAssetNames();
            for (int i = 0; i < assetNames.length; i++)
            {
                if (isCancelled())
                {
                    Log.d("ImportTask", "import cancelled");
                    return 0;
                }

                String name = assetNames[i];

                Log.d("ImportTask", "Copying " + name);

                File target = new File(owner.book.getDirectory(), name);
                // Asset names come from the book data, so each target is checked to stay inside
                // the book folder; any name that escapes it is logged and skipped.
                if (isInsideDirectory(owner.book.getDirectory(), target))
                {
                    reader.extractFile(name, target);
                }
                else
                {
                    Log.e("ImportTask", "Ignoring asset outside the book folder: " + name);
                }

                // With 4 assets this gives 32, 45, 57 and 70; with no assets the loop never runs,
                // so there is no division by zero.
                int progress = 20 + ((50 * (i + 1)) / assetNames.length);
                publishProgress(progress);
            }

            // Wait a little for each page
            for (int i = 0; i < metadata.pageCount; i++)
            {
                if (isCancelled())
                {
                    Log.d("ImportTask", "import cancelled");
                    return 0;
                }

                // Waits about 100 ms per page only to pace progress from 70 to 100; a 10-page book
                // spends about one second here, and an interrupt is ignored.
                synchronized (this)
                {
                    try
                    {
                        this.wait(100);
                    }
                    catch (Exception ex)
                    {
                    }
                }

                publishProgress(70 + (30 * (i + 1) / metadata.pageCount));
            }

            publishProgress(100);

            // Warnings still count as a successful import; the caller only gets a different toast.
            return hasWarnings ? IMPORT_RESULT_WARNINGS : 0;
        }
        catch (IOException e)
        {
            Log.e("ImportTask", "Error processing epub file", e);
            // Any read or extract failure after the copy step ends as a bad book; the finally
            // block closes the reader on every return, early ones included.
            return IMPORT_RESULT_BAD;
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }

    /**
     * Only the first value is used; it is clamped to 0-100, stored on owner and passed to the
     * listener.
     */
    protected void updateProgress(Integer... progress)
    {
        // This is called on the UI thread
        if (progress[0] < 0)
        {
            owner.progress = 0;
        }
        else if (progress[0] > 100)
        {
            owner.progress = 100;
        }
        else
        {
            owner.progress = progress[0];
        }

        if (owner.listener != null)
        {
            owner.listener.onProgress(owner.book.getId(), owner.progress);
        }
    }

    /**
     * The temporary file is removed first, whatever the result. Success and warnings both call
     * onSuccess and differ only in toast text and length. Any other code deletes the book from the
     * shelf and shows a message: BAD_CREATOR and UNSUPPORTED_DIMENSIONS share one, and BAD uses
     * the default.
     */
    protected void finishImport(Integer result)
    {
        Log.d("ImportTask", "onPostExecute:" + result);

        String bookId = owner.book.getId();

        // Clean up the temporary epub
        if (epubFile.exists())
        {
            epubFile.delete();
        }

        // Tidy up the error messages
        if (result == IMPORT_RESULT_SUCCESS)
        {
            Toast.makeText(owner.context, R.string.toast_epub_import_good, Toast.LENGTH_SHORT).show();

            if (owner.listener != null)
            {
                owner.listener.onSuccess(bookId);
            }
        }
        else if (result == IMPORT_RESULT_WARNINGS)
        {
            // import worked but some pages had no markup
            Toast.makeText(owner.context, R.string.toast_epub_import_warnings, Toast.LENGTH_LONG).show();

            if (owner.listener != null)
            {
                owner.listener.onSuccess(bookId);
            }
        }
        else
        {
            // Hide the new book from the shelf
            BookShelf.getInstance(owner.context).deleteBook(owner.book);

            int message = R.string.toast_epub_import_bad;

            switch (result)
            {
                case IMPORT_RESULT_BAD_CREATOR:
                case IMPORT_RESULT_UNSUPPORTED_DIMENSIONS:
                    message = R.string.toast_epub_import_bad_creator;
                    break;

                case IMPORT_RESULT_BAD_FILE:
                    // There was an error copying the epub
                    message = R.string.toast_epub_import_bad_file;
                    break;

                case IMPORT_RESULT_SECURITY_EXCEPTION:
                    message = R.string.toast_epub_import_security_exception;
                    break;
            }

            Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();

            if (owner.listener != null)
            {
                owner.listener.onError(bookId);
            }
        }
    }

    /**
     * The book was added to the shelf by importBook, so deleting it here removes both the entry
     * and its files before the listener hears of the cancel.
     */
    protected void handleCancelled(Integer result)
    {
        Log.d("ImportTask", "onCancelled");

        String bookId = owner.book.getId();

        // Remove it from the shelf if it had been added
        BookShelf.getInstance(owner.context).deleteBook(owner.book);

        // Clean up the temporary epub
        if (epubFile.exists())
        {
            epubFile.delete();
        }

        if (owner.listener != null)
        {
            owner.listener.onCancelled(bookId);
        }
    }
}
