/*
 * Hands a book or a single page to other apps through intents. A page goes out as a JPEG copy in
 * the app's external snapshots folder. A book is first written as an EPUB by exportEpub into an
 * external folder named after the book's id. shareBook offers a send chooser that also lists apps
 * able to view EPUBs, while openBookInBooksApp opens the EPUB in one fixed reader package or
 * offers to install it. shareBookWithMultimediaCheck can put a warning dialog before
 * openBookInBooksApp, and the dialog's OK button reaches that method through
 * OpenBookClickListener.
 */
package net.fenvizo.bookcreator.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fenvizo.bookcreator.epub.EpubWriter;
import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.Page;
import net.fenvizo.bookcreatorfree.R;

public class ShareUtils {

    /**
     * Shares one page as a JPEG. The snapshot is copied into the snapshots folder under its own
     * file name, and a page with no snapshot file gets a plain white JPEG of the book's pixel
     * width and base height instead. If writing or copying fails, the error is logged and no share
     * sheet is shown.
     */
    public static void sharePage(Context context, Book book, Page page) {
        File snapshotsDir = context.getExternalFilesDir("snapshots");
        if(!snapshotsDir.exists()) {
            snapshotsDir.mkdirs();
        }

        File snapshot = page.getSnapshotFile();
        File snapshotCopy = new File(snapshotsDir, snapshot.getName());
        Log.d("ShareUtils", "Sharing page using " + snapshotCopy.toString());
        try {
            if(!snapshot.exists()) {
                Bitmap whiteBitmap = BitmapUtils.getWhiteBitmap(book.getPixelWidth(), book.getBaseHeight());
                BitmapUtils.saveJpeg(whiteBitmap, snapshotCopy);
            } else {
                IOUtils.copyFile(snapshot, snapshotCopy);
            }
        } catch (IOException e) {
            Log.e("ShareUtils", "Could not move snapshot: " + e);
            return;
        }
        // The URI points at the copy in the snapshots folder, not at the page's own snapshot file.
        Uri bookUri = Uri.fromFile(snapshotCopy);
        Log.d("ShareUtils", bookUri.toString());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bookUri);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.title_dialog_sharepage)));
    }

    /**
     * Exports the book with the import flag false and opens a chooser for ACTION_SEND of the EPUB.
     * Apps that answer ACTION_VIEW for the EPUB type are added as extra explicit targets, so
     * readers that don't accept a send still appear in the chooser.
     */
    public static void shareBook(Context context, Book book) {
        File file = exportEpub(context, book, false);

        Uri bookUri = Uri.fromFile(file);
        Log.d("ShareUtils", bookUri.toString());

        final PackageManager packageManager = context.getPackageManager();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/epub+zip");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bookUri);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(bookUri, "application/epub+zip");
        // This queries the same URI and type that the view intents below carry, so each match is
        // an activity able to open this file.
        final List<ResolveInfo> appsThatCanOpenEpubs = packageManager.queryIntentActivities(intent, 0);
        final List<Intent> targetIntents = new ArrayList<Intent>();
        for (int index = 0; index < appsThatCanOpenEpubs.size(); index += 1) {
            final ResolveInfo info = appsThatCanOpenEpubs.get(index);

            final String packageThatCanOpenEpubs = info.activityInfo.packageName;
            Log.d("ShareUtils", "PackageName = " + packageThatCanOpenEpubs);

            // Leave out Book Creator itself
            if (packageThatCanOpenEpubs.contains("net.fenvizo.bookcreator")) {
                continue;
            }

            Intent aIntent = new Intent();
            // The exact package and activity are set, so picking this entry launches that activity
            // without resolving again.
            aIntent.setComponent(new ComponentName(packageThatCanOpenEpubs, info.activityInfo.name));
            aIntent.setAction(Intent.ACTION_VIEW);
            aIntent.setDataAndType(bookUri, "application/epub+zip");
            targetIntents.add(new Intent(aIntent));
            Log.d("ShareUtils", "Intent Added");
        }

        Intent[] shareIntentExtras = new Intent[targetIntents.size()];
        shareIntentExtras = targetIntents.toArray(shareIntentExtras);

        Intent chooser = Intent.createChooser(shareIntent, context.getResources().getText(R.string.title_dialog_sharebook));

        // The explicit view intents are added to the chooser next to the send targets; when no
        // viewer was found, the array is empty and adds nothing.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntentExtras);

        context.startActivity(chooser);
    }

    /**
     * Scans every page, without stopping early, for SVG pages or video. Either one shows a warning
     * whose OK runs openBookInBooksApp through OpenBookClickListener and whose Cancel uses
     * UploadCancelListener. A book with neither, including a book with no pages, opens directly.
     */
    public static void shareBookWithMultimediaCheck(Context context, Book book) {
        boolean containsAudioOrVideo = false;
        boolean containsSvgImages = false;
        for(int i = 0; i < book.getPageCount(); i++) {
            Page page = book.getPageAt(i);
            if(page.isSvgPage()) {
                containsSvgImages = true;
            }
            if(page.containsVideo()) {
                containsAudioOrVideo = true;
            }
        }
        if(containsSvgImages || containsAudioOrVideo) {
            Log.d("ShareUtils", "Book contains multimedia. Will warn user");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_title_upload);
            builder.setMessage(R.string.dialog_upload_multimedia);

            DialogInterface.OnClickListener okClickListener = new OpenBookClickListener(context, book);
            DialogInterface.OnClickListener cancelClickListener = new UploadCancelListener();

            builder.setPositiveButton(android.R.string.ok, okClickListener);
            builder.setNegativeButton(android.R.string.cancel, cancelClickListener);

            builder.create().show();
        } else {
            openBookInBooksApp(context, book);
        }
    }

    /**
     * Package-private so that OpenBookClickListener can call it after the warning. Exports with
     * the import flag true, then sends an ACTION_VIEW for the EPUB that setPackage restricts to a
     * single reader app.
     */
    static void openBookInBooksApp(Context context, Book book) {
        File file = exportEpub(context, book, true);

        Uri bookUri = Uri.fromFile(file);
        Log.d("ShareUtils", bookUri.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(bookUri, "application/epub+zip");
        intent.setPackage("com.google.android.apps.books");

        // resolveActivity returns null when no activity in that package handles the intent.
        // Starting the intent then would throw ActivityNotFoundException, so the dialog is shown
        // instead.
        if(intent.resolveActivity(context.getPackageManager()) == null) {
            // Google Play Books is not installed; offer to install it.

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_title_upload);
            builder.setMessage(R.string.dialog_install_google_play_books);

            DialogInterface.OnClickListener okClickListener = new InstallBooksClickListener(context);
            DialogInterface.OnClickListener cancelClickListener = new CancelClickListener();

            builder.setPositiveButton(android.R.string.ok, okClickListener);
            builder.setNegativeButton(android.R.string.cancel, cancelClickListener);

            builder.create().show();
        } else {
            context.startActivity(intent);
        }
    }

    private static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the book into the external files folder named by the book's id, under the name
     * getFileName gives for the epub extension, and returns that file. Any earlier file of that
     * name is deleted first, so each call writes afresh. bIsImport is passed to EpubWriter
     * unchanged.
     */
    private static File exportEpub(Context context, Book book, boolean bIsImport) {
        if(!isExternalStorageMounted()) {
            // TODO: adapt to storage not being available
        }

        File bookDirectory = context.getExternalFilesDir(book.getId());
        if(!bookDirectory.exists()) {
            bookDirectory.mkdirs();
        }

        File epubFile = new File(bookDirectory, book.getFileName("epub"));
        if(epubFile.exists()) {
            epubFile.delete();
        }

        Log.d("ShareUtils", "Writing epub to " + epubFile);
        EpubWriter writer = new EpubWriter(context);
        try {
            writer.write(book, epubFile, bIsImport);
        } catch (IOException e) {
            throw new RuntimeException("Could not write epub", e);
        }
        Log.d("ShareUtils", "epub file written");

        return epubFile;
    }
}
