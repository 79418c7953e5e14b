/*
 * Keeps one page's HTML data, background color and comic flag, and stores them as an XML file
 * named page_<id>.xml in the page's directory, next to JPEG snapshots named page_<id>_*.jpg. The
 * one-argument constructor creates a new page with a random id, marked modified so that the first
 * save writes it. The two-argument constructor reads an existing file through loadXml. toString
 * produces the XML that save and duplicate write, in a form loadXml can read back. A static LRU
 * cache sized by bitmap bytes, shared by every page, holds scaled snapshots keyed by file path:
 * getScaledBitmap fills it, and replaceSnapshot evicts the page's entries before writing a new
 * snapshot.
 */
package net.fenvizo.bookcreator.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.LruCache;
import android.util.Xml;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fenvizo.bookcreator.util.BitmapUtils;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.UuidUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Page {

    /** immutable fields */
    private final File directory;
    /**
     * Fixed for the page's lifetime; every file name the page reads or writes is derived from it.
     */
    private final String pageId;

    /** private fields */
    private boolean modified;
    /**
     * Kept non-null: both constructors start it as "" and setData turns null into "".
     */
    private String data;
    /**
     * Stored as a signed ARGB int; defaults to Color.WHITE.
     */
    private int backgroundColor;
    /**
     * Read from and written to the isComicPage element.
     */
    private boolean comicPage;

    /**
     * Currently unused: the getters return empty strings and the setters ignore their argument.
     */
    private String backgroundImage1;
    private String backgroundImage2;

    public void setBackgroundImage1(String backgroundImage1) {
    }

    public void setBackgroundImage2(String backgroundImage2) {
    }

    public String getBackgroundImage1() {
        return "";
    }
    public String getBackgroundImage2() {
        return "";
    }

    public boolean isComicPage() {
        return comicPage;
    }

    /**
     * Unlike setData and setBackgroundColor, this does not set modified, so a change to this flag
     * alone is not written by save.
     */
    public void setComicPage(boolean comicPage) {
        this.comicPage = comicPage;
    }

    /**
     * No file is written here. The page exists on disk only after save, which runs because
     * modified starts true.
     */
    Page(File directory) {
        this.directory = directory;
        this.pageId = UuidUtils.randomUuid();
        this.modified = true;
        this.comicPage = false;
        this.data = "";
        this.backgroundColor = Color.WHITE;

        this.backgroundImage1 = "";
        this.backgroundImage2 = "";

        android.util.Log.d(TAG, "Created new page with id " + this.pageId);
    }

    /**
     * Reads page_<pageId>.xml from the directory. Fields start at their defaults first, so any
     * element missing from the file leaves its default in place.
     */
    Page(File directory, String pageId) {
        this.directory = directory;
        this.pageId = pageId;
        this.modified = false;
        this.comicPage = false;
        this.data = "";
        this.backgroundColor = Color.WHITE;
        this.backgroundImage1 = "";
        this.backgroundImage2 = "";
        try {
            loadXml();
        } catch (Exception ex) {
            // Any I/O or parse error is wrapped in an unchecked exception that names the file
            // path, so callers need not declare checked exceptions.
            throw new RuntimeException("Could not load xml at " + getPageFile(), ex);
        }
    }

    private final static String TAG = "Page";

    /**
     * Least Recently Used cache of scaled page Bitmaps, keyed by file path.
     */
    private static LruCache bitmapCache;

    static {
        // Runtime.maxMemory() returns a long, which is narrowed to int here.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        Crashlytics.log(Log.INFO, TAG, "Max available memory = " + (maxMemory/1024) + " kb");
        // A quarter of the heap in bytes, matching BitmapLruCache's byte-count sizing. Example: a
        // 256 MB heap gives 268435456 bytes, so the cache holds 67108864 bytes (64 MB) of bitmaps.
        final int cacheSize = maxMemory / 4;
        Crashlytics.log(Log.INFO, TAG, "Cover Image Cache max size = " + (cacheSize/1024) + " kb");
        // Keys are full file paths, so scaled snapshots of same-named pages in different
        // directories do not collide.
        bitmapCache = new BitmapLruCache(cacheSize);
    }

    public static void clearBitmapCache() {
        // Drops every cached entry for all pages. Bitmaps already handed to callers are not
        // touched.
        bitmapCache.evictAll();
    }


    /**
     * Loads a Page from Xml.
     */
    private void loadXml() throws IOException, XmlPullParserException {

        // Opened before the try, so a missing file throws here and no close is needed.
        FileReader reader = new FileReader(getPageFile());
        // The reader is closed whether parsing succeeds or throws.
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(reader);
            int eventType = xml.getEventType();
            // Walks pull events until the end of the document. Elements with other names,
            // including the enclosing page element, are skipped, and the elements may appear in
            // any order.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xml.getName();
                        // The value is parsed as the signed decimal toString writes; for example
                        // "-1" is Color.WHITE. Unparsable text is logged and the color keeps its
                        // prior value.
                        if (tagName.equals("backgroundColor")) {
                            String str = xml.nextText();
                            try {
                                this.setBackgroundColor(Integer.parseInt(str));
                            } catch (NumberFormatException ex) {
                                // Don't crash, but log
                                Log.e(TAG, "Could not parse backgroundColor " + str);
                            }
                        }
                        else if (tagName.equals("isComicPage")) {
                            // parseBoolean returns true only for "true" in any letter case; any
                            // other text, including empty, gives false.
                            this.comicPage = Boolean.parseBoolean(xml.nextText());
                        }
                        else if (tagName.equals("backgroundImage1")) {
                            // The backgroundImage setters ignore their argument, so these two
                            // values are read and discarded.
                            this.setBackgroundImage1(xml.nextText());
                        }
                        else if (tagName.equals("backgroundImage2")) {
                            this.setBackgroundImage2(xml.nextText());
                        }
                        else if (tagName.equals("data")) {
                            // nextText returns the element text with XML entities decoded,
                            // restoring the HTML that the serializer escaped.
                            this.setData(xml.nextText());
                        }
                        break;
                }
                // After nextText the parser sits on the element's end tag, so next() moves past it
                // to the following event.
                eventType = xml.next();
            }
        } finally {
            reader.close();
        }
    }

    public String getPageId() {
        return pageId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        // Marks the page modified even when the new value equals the old one, so any call makes
        // the next save write.
        this.data = (data == null) ? "" : data;
        modified = true;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        // Only an actual change marks the page modified; setting the current color again leaves
        // save a no-op.
        if (backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
            modified = true;
        }
    }

    private File getPageFile() {
        // Example: id abc gives page_abc.xml in the page directory.
        return new File(directory, "page_" + getPageId() + ".xml");
    }

    /**
     * Checks whether the page data contains iBooks or Book Creator markup.
     * @return true if the data contains "ibooks-" or "data-bookcreator".
     */
    public boolean hasBookMarkup() {
        // Plain substring search over the HTML; there is no parsing, so the text can appear
        // anywhere, even inside ordinary text.
        return (this.data != null) && (this.data.contains("ibooks-") || this.data.contains("data-bookcreator"));
    }

    public boolean containsSvg() {
        // Looks only for a closing svg tag, so a self-closed svg element without one is not
        // counted.
        return (this.data != null) && (this.data.contains("</svg>"));
    }

    public boolean containsVideo() {
        // Same substring test as containsSvg, applied to a closing video tag.
        return (this.data != null) && (this.data.contains("</video>"));
    }

    public boolean isSvgPage() {
        // Gives the same answer as containsSvg.
        return containsSvg();
    }

    public void replaceSnapshot(final Bitmap bitmap) throws IOException {
        // Removes every page_<id>_*.jpg: the full snapshot and all scaled copies. The scaled
        // copies were made from the old snapshot and would otherwise still be served by
        // getScaledBitmap.
        for (File bitmapFile : listBitmapFiles()) {
            // Remove from disk (renaming, if delete fails)
            String filename = bitmapFile.getName();
            if (bitmapFile.delete()) {
                Log.d(TAG, "Deleting old bitmap:" + filename);
            } else {
                Log.e(TAG, "Could not delete old bitmap:" + filename);
                // The renamed file starts with a timestamp rather than page_, so listBitmapFiles
                // stops finding it and it is never served or duplicated again.
                String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                File destination = new File(directory, timestamp + filename);
                bitmapFile.renameTo(destination);
            }

            // Remove from memory cache
            File originalFile = new File(directory, filename);
            // The key is built the same way as in getScaledBitmap (File.toString of directory plus
            // name), so the cached scaled bitmap for this file is removed.
            bitmapCache.remove(originalFile.toString());
        }

        // Save new bitmap to disk
        BitmapUtils.saveJpeg(bitmap, getSnapshotFile());
    }

    /**
     * @param directory the directory holding the page files
     * @param pageId the ID of the Page.  May be a Comic Page.
     * @param width the desired width
     * @param height the desired height
     * @param cached whether to use the memory cache
     * @return a scaled version of the page snapshot, or a white placeholder bitmap.
     */
    public static Bitmap getScaledBitmap(final File directory, final String pageId,
                                         final int width, final int height, final boolean cached) {
        // Looks in the memory cache first, then for a scaled JPEG on disk, then scales the full
        // snapshot and falls back to a white bitmap. The cached flag controls only the memory
        // cache; the disk copy is read and written either way.
        android.util.Log.d(TAG, "getBitmapScaled() with pageId=" + pageId + ", width=" + width + ", height=" + height);

        // Check if we already have the Bitmap (or Drawable) in memory
        final String filename = String.format(Locale.US, "page_%s_%dpx.jpg", pageId, width);
        Bitmap bitmap = null;
        // The file name includes only the width. Example: page abc at width 300 gives
        // page_abc_300px.jpg, so two requests with equal width and different heights share both
        // the file and the cache entry.
        final File scaledBitmap = new File(directory, filename);
        if (cached) {
            // The cast is needed because the field is declared as a raw LruCache.
            bitmap = (Bitmap) bitmapCache.get(scaledBitmap.toString());
            if (bitmap != null) {
                Log.d(TAG, "Loaded scaled bitmap from cache");
                return bitmap;
            }
        }

        // Check if we already have the Bitmap (or Drawable) on disk
        if (scaledBitmap.exists()) {
            // decodeFile returns null for an unreadable file. The code then falls through and
            // rebuilds the image from the full snapshot, overwriting the file.
            bitmap = BitmapFactory.decodeFile(scaledBitmap.getAbsolutePath());
            if (bitmap != null) {
                Log.d(TAG, "Loading scaled bitmap from disk");
                if (cached) {
                    bitmapCache.put(scaledBitmap.toString(), bitmap);
                }
                return bitmap;
            } else {
                // What is this?  A corrupt bitmap file?
                Log.e(TAG, "Scaled bitmap exists, but could not be read?!");
            }
        }

        // Read the large bitmap, and create a scaled version
        final File fullsize = snapshotFile(directory, pageId);
        // The full snapshot is page_<id>_snapshot.jpg, written by replaceSnapshot.
        if (fullsize.exists()) {
            Bitmap sampledBitmap = BitmapUtils.decodeSampledBitmap(fullsize.getAbsolutePath(), width, height);
            if (sampledBitmap == null) {
                Log.e(TAG, "sampledBitmap is null for " + fullsize.getAbsolutePath());
                // The placeholder is neither cached nor saved, so a later call tries decoding
                // again.
                bitmap = BitmapUtils.getWhiteBitmap(width, height);
            } else {
                // Scales to exactly width by height, so the result takes the requested aspect
                // ratio whatever the snapshot's ratio is.
                bitmap = Bitmap.createScaledBitmap(sampledBitmap, width, height, true);
                // createScaledBitmap() returns the source itself when no scaling is needed
                if (bitmap != sampledBitmap) {
                    // Frees the intermediate bitmap only when it is a separate object; recycling
                    // the one being returned would leave the caller a bitmap it cannot use.
                    sampledBitmap.recycle();
                }
                Log.d(TAG, "Requested Bitmap size: " + width + " actual Bitmap size : " + bitmap.getWidth());
                if (cached) {
                    bitmapCache.put(scaledBitmap.toString(), bitmap);
                }

                // Save scaled bitmap to disk
                try {
                    // A write failure is only logged; the scaled bitmap is still returned and
                    // cached.
                    BitmapUtils.saveJpeg(bitmap, scaledBitmap);
                    Log.d(TAG, "Wrote new scaled bitmap to " + scaledBitmap.getName());
                } catch (IOException exception) {
                    Log.e(TAG, "Could not write scale bitmap to " + scaledBitmap, exception);
                }
            }
        } else {
            // With no snapshot on disk the result is a white bitmap of the requested size, not
            // cached, so a snapshot saved later is picked up on the next call.
            bitmap = BitmapUtils.getWhiteBitmap(width, height);
            Log.d(TAG, "Using blank scaled bitmap");
        }

        return bitmap;
    }

    public File getSnapshotFile() {
        // Same name as the static form below, built from this page's directory and id.
        return snapshotFile(this.directory, this.getPageId());
    }

    public static File snapshotFile(final File directory, final String pageId) {
        // Example: id abc gives page_abc_snapshot.jpg. It matches the page_<id>_ prefix and .jpg
        // suffix that listBitmapFiles uses, so replaceSnapshot and duplicate include it.
        return new File(directory, "page_" + pageId + "_snapshot.jpg");
    }

    /**
     * Saves the page to disk as an XML file, if it was modified.
     * @return true if the page was written.
     */
    public Boolean save() {
        // Nothing is written for an unmodified page, and the result is false.
        if (!modified) {
            return false;
        }

        // Format XML
        String xml = this.toString();
        Log.d(TAG, xml);

        // Save to file
        try {
            // On failure the exception propagates before modified is cleared, so a later save
            // tries again.
            IOUtils.writeText(getPageFile(), xml);
        } catch (IOException ex) {
            throw new RuntimeException("Could not save page xml", ex);
        }

        // Cleared only after a successful write.
        modified = false;
        return true;
    }


    @Override
    public String toString() {
        // Writes the elements backgroundColor, backgroundImage1, backgroundImage2, isComicPage and
        // data inside a page root. This is the same form loadXml reads and that save and duplicate
        // store.
        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xml.setOutput(writer);
            xml.startDocument("UTF-8", true);
            xml.startTag("", "page");

            // background color
            xml.startTag("", "backgroundColor");
            // Decimal signed int; Color.WHITE (0xFFFFFFFF) is written as -1.
            xml.text(Integer.toString(backgroundColor));
            xml.endTag("", "backgroundColor");

            // background images
            xml.startTag("", "backgroundImage1");
            // These fields are set only by the constructors, to "", so both elements are always
            // empty.
            xml.text(backgroundImage1);
            xml.endTag("", "backgroundImage1");
            xml.startTag("", "backgroundImage2");
            xml.text(backgroundImage2);
            xml.endTag("", "backgroundImage2");

            // isComic page
            xml.startTag("", "isComicPage");
            // Written as true or false, which Boolean.parseBoolean reads back in loadXml.
            xml.text(comicPage + "");
            xml.endTag("", "isComicPage");

            // page HTML data
            xml.startTag("", "data");
            // The serializer escapes markup characters in text, so the page HTML is stored as
            // escaped text rather than as child elements.
            xml.text(data);
            xml.endTag("", "data");

            xml.endTag("", "page");
            xml.endDocument();
            return writer.toString();
        }
        catch (Exception ex) {
            // Serializer errors become unchecked, so toString can keep the Object signature.
            throw new RuntimeException("Could not create page xml", ex);
        }
    }

    Page duplicate() throws IOException {
        // Save new page document
        String pageId = UuidUtils.randomUuid();
        File pageFile = new File(directory, "page_" + pageId + ".xml");
        // Serializes the current in-memory state, so unsaved edits of this page are included in
        // the copy even though this page stays unsaved.
        String xml = this.toString();
        try {
            IOUtils.writeText(pageFile, xml);
        } catch (IOException ex) {
            throw new RuntimeException("Could not save page xml", ex);
        }

        // Duplicate all bitmaps
        for (File bitmapFile : listBitmapFiles()) {
            String filename = bitmapFile.getName();
            // Example: with old id abc and new id xyz, page_abc_300px.jpg becomes
            // page_xyz_300px.jpg. Every occurrence of the old id in the name is replaced.
            filename = filename.replace(getPageId(), pageId);
            Log.d(TAG, "Duplicating " + bitmapFile.getName() + " to " + filename);
            // Only disk files are copied; the memory cache gains no entries for the new id.
            IOUtils.copyFile(bitmapFile, new File(directory, filename));
        }

        // Builds the copy by reading back the XML just written, so the returned page reflects
        // exactly what is on disk.
        return new Page(directory, pageId);
    }

    private File[] listBitmapFiles() {
        List<File> bitmaps = new ArrayList<>();
        final File[] files = directory.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                String filename = file.getName();
                // The underscore after the id keeps page_abc.xml out, and it keeps id ab from
                // matching files of page abc, since "page_ab_" is not a prefix of "page_abc_".
                if (filename.startsWith("page_" + pageId + "_") && filename.endsWith(".jpg")) {
                    bitmaps.add(file);
                }
            }
        }
        // The result is an empty array when no file matches.
        return bitmaps.toArray(new File[0]);
    }


}
