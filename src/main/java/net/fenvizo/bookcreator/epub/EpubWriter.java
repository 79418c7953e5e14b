/*
 * Builds a fixed-layout EPUB archive from a Book by streaming uncompressed entries into one
 * ZipOutputStream. The public write method stores the book and script setting in fields and keeps
 * only the assets that exist on disk. It then decides whether any page needs scripting and calls
 * the private writers in a fixed order: mimetype, container, package, display options, NCX,
 * stylesheet, nav, optional script, page documents, assets, fonts and cover. Each XML writer
 * builds its document in memory with an XmlSerializer and passes the text to writeTextEntry. Page
 * file names, manifest ids and spine references all follow one page-index scheme, in which each
 * portrait page after the cover becomes two files.
 */
package net.fenvizo.bookcreator.epub;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fenvizo.bookcreator.model.Book;
import net.fenvizo.bookcreator.model.FontFace;
import net.fenvizo.bookcreator.model.Page;
import net.fenvizo.bookcreator.model.PageOrientation;
import net.fenvizo.bookcreator.util.BitmapUtils;
import net.fenvizo.bookcreator.util.ColorUtils;
import net.fenvizo.bookcreator.util.IOUtils;

import org.xmlpull.v1.XmlSerializer;

/**
 * The fields book, noScripts, interactive and zip are per-call state that each write overwrites,
 * so one instance must not run two writes at the same time.
 */
public class EpubWriter {

    private final String TAG = "EpubWriter";
    private Context context;
    private Book book;
    /**
     * True only when scripts are allowed and at least one page has book markup. It controls the
     * script entry, its manifest item and the interactive display option, so all three agree.
     */
    private boolean interactive; // If book uses interactivity
    /**
     * When set, no page counts as scripted or gets a script tag, the stylesheet hides SVG items,
     * and page video markup is converted before it is written.
     */
    private boolean noScripts; // If user requires non-interactive book
    /**
     * Opened by write and closed in its finally block; every entry writer assumes it is already
     * open.
     */
    private ZipOutputStream zip;

    public EpubWriter(Context context) {
        // Keeping the application context rather than the one passed in means the writer holds no
        // reference to a shorter-lived component.
        this.context = context.getApplicationContext();
    }

    private void writeTextEntry(String name, String data) throws IOException {
        // The whole entry text goes to the debug log before it is stored, so large page documents
        // appear there in full.
        Log.d(TAG, "\n" + name + "\n----------------\n" + data);
        writeEntry(name, data.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The name is used exactly as given, so callers add the OEBPS/ or META-INF/ prefix themselves.
     */
    private void writeEntry(String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        // ZipOutputStream throws for a STORED entry unless its size and CRC are set before
        // putNextEntry. Here both are computed from the in-memory bytes.
        e.setMethod(ZipEntry.STORED);
        e.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        e.setCrc(crc.getValue());
        zip.putNextEntry(e);
        zip.write(data, 0, data.length);
        zip.closeEntry();
    }

    /**
     * Copies a book-directory file under the same relative name, which lands at OEBPS/ plus that
     * name.
     */
    private void writeFile(String name) throws IOException
    {
        writeAssetFile(name, name);
    }

    private void writeAssetFile(String assetName, String name) throws IOException
    {
        Log.d(TAG, "Writing asset:" + name);
        File file = new File(book.getDirectory(), assetName);
        // The first value of the pair is used as the CRC and the second as the size. The file is
        // read once for these and again for the copy, so it must not change in between.
        Pair<Long, Long> crcInfo = IOUtils.computeCrc(file);
        writeStream(new FileInputStream(file),
                name, crcInfo.first, crcInfo.second);
    }

    /**
     * Prefixes OEBPS/ to the name, unlike writeEntry. The caller supplies CRC and size in advance
     * because a stored entry needs them before any data is written. If the stream then yields a
     * different byte count or checksum, ZipOutputStream throws when the entry is closed.
     */
    private void writeStream(InputStream is, String name, long crc, long size) throws IOException
    {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Set up the stored entry
            ZipEntry e = new ZipEntry("OEBPS/" + name);
            e.setMethod(ZipEntry.STORED);
            e.setSize(size); // Set size
            e.setCrc(crc); // Set CRC
            zip.putNextEntry(e);
            // Copy the input into the entry
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read reports no more data.
            while ((len = bis.read(buffer)) > 0) {
                zip.write(buffer, 0, len);
            }
            // Close the entry
            zip.closeEntry();
        } finally {
            // Closing the buffered wrapper also closes the stream passed in, so writeStream
            // releases it even when the copy fails.
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.close();
            }
        }
    }

    private void writeFont(FontFace font) throws IOException
    {
        Log.d(TAG, "Writing out font:" + font.fontFamily);
        // The asset is opened twice because the CRC and size must be known before copying.
        // computeCrc consumes this first stream, and writeStream copies and closes the second.
        InputStream crcStream = context.getAssets().open(font.file.getPath());
        Pair<Long, Long> crcInfo = IOUtils.computeCrc(crcStream);
        crcStream.close();
        // Only the base file name becomes the entry name, and the manifest's font items use the
        // same name.
        writeStream(context.getAssets().open(font.file.getPath()),
                font.file.getName(), crcInfo.first, crcInfo.second);
    }

    private void writeMimetype() throws IOException
    {
        // Must be the first entry in the archive, because EPUB containers expect an uncompressed
        // mimetype entry at the start; write calls this before anything else.
        writeTextEntry("mimetype", "application/epub+zip");
    }

    private void writeIbooksScript() throws IOException
    {
        // Read from the app's assets rather than the book directory. write adds it only when
        // interactive is true.
        writeTextEntry("OEBPS/ibook.js",
                IOUtils.readAssetText(context.getAssets(), "ibook.js"));
    }

    /**
     * Writes a reader display-options file under META-INF with fixed layout on, open-to-spread off
     * and specified fonts on. An interactive option is added only if interactive is already set,
     * so write must compute that flag before calling this.
     */
    private void writeDisplayOptions() throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "display_options");

        serializer.startTag("", "platform");
        serializer.attribute("", "name", "*");
        serializer.startTag("", "option");
        serializer.attribute("", "name", "fixed-layout");
        serializer.text("true");
        serializer.endTag("", "option");
        serializer.startTag("", "option");
        serializer.attribute("", "name", "open-to-spread");
        serializer.text("false");
        serializer.endTag("", "option");
        serializer.startTag("", "option");
        serializer.attribute("", "name", "specified-fonts");
        serializer.text("true");
        serializer.endTag("", "option");
        if (interactive) {
            serializer.startTag("", "option");
            serializer.attribute("", "name", "interactive");
            serializer.text("true");
            serializer.endTag("", "option");
        }
        serializer.endTag("", "platform");
        serializer.endTag("", "display_options");
        serializer.endDocument();

        writeTextEntry("META-INF/com.apple.ibooks.display-options.xml", writer.toString());
    }

    private void writeContainer() throws IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        // Binding the container namespace to the empty prefix makes it the default namespace, so
        // the unprefixed child elements written with a null namespace fall under it.
        serializer.setPrefix("", "urn:oasis:names:tc:opendocument:xmlns:container");
        serializer.startTag("urn:oasis:names:tc:opendocument:xmlns:container", "container");
        serializer.attribute(null, "version", "1.0");

        serializer.startTag(null, "rootfiles");
        serializer.startTag(null, "rootfile");
        // This path must match the entry name writePackage uses, or readers cannot find the
        // package document.
        serializer.attribute(null, "full-path", "OEBPS/package.opf");
        serializer.attribute(null, "media-type", "application/oebps-package+xml");
        serializer.endTag(null, "rootfile");
        serializer.endTag(null, "rootfiles");

        serializer.endTag("urn:oasis:names:tc:opendocument:xmlns:container", "container");
        serializer.endDocument();

        writeTextEntry("META-INF/container.xml", writer.toString());
    }

    private void writeStylesheet(FontFace[] fonts) throws IOException
    {
        StringBuilder b = new StringBuilder();
        // The size comes from getPixelWidth and getBaseHeight, the same values each page's
        // viewport meta uses, so body, wrapper and viewport all have one size.
        b.append("html, body { width:" + book.getPixelWidth() + "px; height:" + book.getBaseHeight() + "px; margin:0; padding:0; border:0; outline:0; }\n");
        b.append("#wrapper { position:absolute; left:0px; top:0px; width:" + book.getPixelWidth() + "px; height:" + book.getBaseHeight() + "px; overflow:hidden; margin:0; padding:0; }\n");
        b.append("#main { position:absolute; top:0px; height:100%; margin:0; padding:0; }\n");
        b.append("#main.left { left:0px; width:100%; }\n");
        // The right half makes main twice the wrapper width and shifts it left by one wrapper
        // width, while the wrapper hides overflow. With a 768px wrapper, an item at x=800 inside
        // main appears at x=32 on the right page.
        b.append("#main.right { left:-100%; width:200%; }\n");
        b.append("div.selectionFrame { position:absolute; padding:0px; margin:0px; }\n");
        b.append("div.item { padding:20px; margin:0px; border-width:0px; height:auto; white-space:pre-wrap; }\n");
        b.append("img.item { padding:0px; margin:0px; border-width:0px; display:block; height:auto; }\n");
        // With noScripts, SVG items stay in the markup but are hidden from view.
        if (noScripts) {
            b.append("svg.item { visibility:hidden; padding:0px; margin:0px; border-width:0px; -webkit-tap-highlight-color:rgba(0,0,0,0); }\n");
        } else {
            b.append("svg.item { padding:0px; margin:0px; border-width:0px; -webkit-tap-highlight-color:rgba(0,0,0,0); }\n");
        }
        b.append("video.item { padding:0px; margin:0px; border-width:0px; display:block; }\n");
        b.append("audio { position:absolute; left:-200px; top:-100px; }\n");
        b.append(".audioHotspot { visibility: hidden; }\n");
        b.append(".audioPlayIcon { display:block; }\n");
        b.append(".audioPauseIcon { display:none; }\n");
        b.append(".active .audioPlayIcon { display:none; }\n");
        b.append(".active .audioPauseIcon { display:block; }\n");
        b.append("a:link { color: blue; }\n");
        b.append("a:visited { color: blue; }\n");
        // One rule per font is appended after the fixed rules.
        for (FontFace font : fonts) {
            b.append(font.toCssRule(false)).append("\n");
        }
        writeTextEntry("OEBPS/styles.css", b.toString());
    }

    private String getBookUrl() {
        // The package's unique identifier and the NCX uid both use this value, so the two
        // documents name the book the same way; it depends only on the book id.
        return "http://www.fenvizo.net/book/" + book.getId();
    }

    private void writeItem(XmlSerializer serializer, String id, String href, String mediaType) throws IOException {
        writeItem(serializer, id, href, mediaType, null);
    }

    private void writeItem(XmlSerializer serializer, String id, String href, String mediaType, String options) throws IOException {
        serializer.startTag(null, "item");
        serializer.attribute(null, "id", id);
        serializer.attribute(null, "href", href);
        serializer.attribute(null, "media-type", mediaType);
        // The properties attribute is left out for null or empty options, so the four-argument
        // overload always produces an item without it.
        if (options != null && options.length() > 0)
            serializer.attribute(null, "properties", options);
        serializer.endTag(null, "item");
    }

    /**
     * Writes package.opf with metadata, a manifest of the archive's entries, a spine in reading
     * order and a guide. The assets and fonts arrays must be the same ones write later copies,
     * because each manifest item names an entry that must exist in the archive.
     */
    private void writePackage(String[] assets, FontFace[] fonts) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);

        serializer.setPrefix("", "http://www.idpf.org/2007/opf");
        serializer.setPrefix("dc", "http://purl.org/dc/elements/1.1/");
        serializer.startTag("http://www.idpf.org/2007/opf", "package");
        serializer.attribute(null, "version", "3.0");
        // Written as a plain attribute instead of through setPrefix, so the serializer outputs it
        // as given without tracking the namespace.
        serializer.attribute(null, "xmlns:ibooks", "http://apple.com/ibooks/html-extensions");
        serializer.attribute(null, "prefix",
                "rendition: http://www.idpf.org/vocab/rendition/# " +
                "ibooks: http://vocabulary.itunes.apple.com/rdf/ibooks/vocabulary-extensions-1.0/ " +
                "bookcreator: http://www.publisher.example/epub/vocabulary-extensions-1.0/");
        // Must equal the id attribute given to the identifier element further down.
        serializer.attribute(null, "unique-identifier", "bookid");

        serializer.startTag(null, "metadata");

        serializer.startTag("http://purl.org/dc/elements/1.1/", "title");
        serializer.text(book.getTitle());
        serializer.endTag("http://purl.org/dc/elements/1.1/", "title");

        serializer.startTag("http://purl.org/dc/elements/1.1/", "creator");
        serializer.text(book.getAuthor());
        serializer.endTag("http://purl.org/dc/elements/1.1/", "creator");

        serializer.startTag("http://purl.org/dc/elements/1.1/", "publisher");
        serializer.text("www.publisher.example/app");
        serializer.endTag("http://purl.org/dc/elements/1.1/", "publisher");

        // dc:date holds only the four-digit year of the export.
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.US);
        String publishDate = df.format(new Date());
        serializer.startTag("http://purl.org/dc/elements/1.1/", "date");
        serializer.text(publishDate);
        serializer.endTag("http://purl.org/dc/elements/1.1/", "date");

        serializer.startTag("http://purl.org/dc/elements/1.1/", "language");
        serializer.text("en");
        serializer.endTag("http://purl.org/dc/elements/1.1/", "language");

        serializer.startTag("http://purl.org/dc/elements/1.1/", "identifier");
        serializer.attribute(null, "id", "bookid");
        serializer.text(getBookUrl());
        serializer.endTag("http://purl.org/dc/elements/1.1/", "identifier");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "name", "cover");
        // This value refers to the manifest id of the cover image item written later.
        serializer.attribute(null, "content", "imgcov");
        serializer.endTag(null, "meta");

        // The modification stamp is formatted in UTC with a literal Z suffix and second precision.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modifiedDate = f.format(new Date());
        serializer.startTag(null, "meta");
        serializer.attribute(null, "property", "dcterms:modified");
        serializer.text(modifiedDate);
        serializer.endTag(null, "meta");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "property", "ibooks:specified-fonts");
        serializer.text("true");
        serializer.endTag(null, "meta");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "property", "rendition:layout");
        // Pre-paginated layout matches the fixed-layout option in the display-options file and the
        // fixed page size in the stylesheet.
        serializer.text("pre-paginated");
        serializer.endTag(null, "meta");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "property", "rendition:spread");
        serializer.text("both");
        serializer.endTag(null, "meta");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "property", "rendition:orientation");
        serializer.text("auto");
        serializer.endTag(null, "meta");

        // The style meta is added only for comic books; individual comic pages also get a comic
        // class in write.
        if (book.isComic()){
            serializer.startTag(null, "meta");
            serializer.attribute(null, "property", "bookcreator:style");
            serializer.text("comic");
            serializer.endTag(null, "meta");
        }

        serializer.endTag(null, "metadata");

        serializer.startTag(null, "manifest");

        writeItem(serializer, "nav", "nav.xhtml", "application/xhtml+xml", "nav");

        writeItem(serializer, "ncx", "toc.ncx", "application/x-dtbncx+xml");

        writeItem(serializer, "css", "styles.css", "text/css");

        for (int i = 0; i < book.getPageCount(); i++) {

            Page page = book.getPageAt(i);
            // A page is scripted only when scripts are allowed and it has book markup. writePage
            // uses the same condition to add the script tag, so the property and the tag agree.
            boolean scripted = !noScripts && page.hasBookMarkup();
            boolean svg = page.containsSvg();
            String options = null;
            // Both flags give "scripted svg". For example, a page with markup and SVG exported
            // under noScripts gets only "svg", and a page with neither gets no properties.
            if (scripted && svg) {
                options = "scripted svg";
            } else {
                if (scripted) {
                    options = "scripted";
                } else if (svg) {
                    options = "svg";
                }
            }

            // Portrait books: every page after the cover is split into two halves
            if (book.getLayout() == PageOrientation.PORTRAIT) {
                // Portrait example: model page 0 gives pg000 only, and model page 2 gives pg003
                // and pg004. The %03d pattern pads to three digits; larger numbers are simply
                // longer.
                if (i>0) {
                    writeItem(serializer, String.format(Locale.US,"pg%03d", i*2-1), String.format(Locale.US,"page%03d.xhtml", i*2-1), "application/xhtml+xml", options);
                    writeItem(serializer, String.format(Locale.US,"pg%03d", i*2), String.format(Locale.US,"page%03d.xhtml", i*2), "application/xhtml+xml", options);
                } else {
                    writeItem(serializer, String.format(Locale.US,"pg%03d", i), String.format(Locale.US,"page%03d.xhtml", i), "application/xhtml+xml", options);
                }
            }
            else {
                writeItem(serializer, String.format(Locale.US,"pg%03d", i), String.format(Locale.US,"page%03d.xhtml", i), "application/xhtml+xml", options);
            }
        }


        // Listed under the same condition write uses to add the script entry.
        if (interactive) {
            writeItem(serializer, "js-ib", "ibook.js", "text/javascript");
        }

        // Ids come from positions in the filtered asset array, so each one is unique within an
        // export. Files with other extensions are still copied by write but get no manifest item.
        for (int i = 0; i < assets.length; i++) {
            String id = "asset" + i;
            String fileName = assets[i];
            if (fileName.endsWith(".jpg")) {
                writeItem(serializer, id, fileName, "image/jpeg");
            }
            else if (fileName.endsWith(".png")) {
                writeItem(serializer, id, fileName, "image/png");
            }
            else if (fileName.endsWith(".m4a")) {
                writeItem(serializer, id, fileName, "audio/mp4");
            }
            else if (fileName.endsWith(".mov")) {
                writeItem(serializer, id, fileName, "video/quicktime");
            }
            else if (fileName.endsWith(".m4v")) {
                writeItem(serializer, id, fileName, "video/mp4");
            }
        }

        // Cover.jpg is the name write gives the cover entry, and imgcov matches the cover meta
        // above.
        writeItem(serializer, "imgcov", "Cover.jpg", "image/jpeg", "cover-image");

        for (int i = 0; i < fonts.length; i++) {
            // Uses the base file name only, the same name writeFont gives the entry.
            writeItem(serializer, "font" + i, fonts[i].file.getName(), "application/vnd.ms-opentype");
        }

        serializer.endTag(null, "manifest");
        serializer.startTag(null, "spine");
        serializer.attribute(null, "toc", "ncx");
        // The spine must list the manifest's page ids in the same order. The portrait branches
        // here, in the manifest loop and in write's page loop must stay in step.
        for (int i = 0; i < book.getPageCount(); i++) {

            if (book.getLayout() == PageOrientation.PORTRAIT) {
                if (i>0) {
                    serializer.startTag(null, "itemref");
                    serializer.attribute(null, "idref", String.format(Locale.US,"pg%03d", i*2-1));
                    serializer.endTag(null, "itemref");
                    serializer.startTag(null, "itemref");
                    serializer.attribute(null, "idref", String.format(Locale.US,"pg%03d", i*2));
                    serializer.endTag(null, "itemref");
                } else {
                    serializer.startTag(null, "itemref");
                    serializer.attribute(null, "idref", String.format(Locale.US,"pg%03d", i));
                    serializer.endTag(null, "itemref");
                }
            }
            else {
                serializer.startTag(null, "itemref");
                serializer.attribute(null, "idref", String.format(Locale.US,"pg%03d", i));
                serializer.endTag(null, "itemref");
            }


        }
        serializer.endTag(null, "spine");

        // The guide marks page000 as the cover and page001 as the start of the text. In portrait
        // layout, page001 is the left half of the first page after the cover.
        serializer.startTag(null, "guide");
        serializer.startTag(null, "reference");
        serializer.attribute(null, "type", "cover");
        serializer.attribute(null, "href", "page000.xhtml");
        serializer.endTag(null, "reference");
        serializer.startTag(null, "reference");
        serializer.attribute(null, "type", "text");
        serializer.attribute(null, "href", "page001.xhtml");
        serializer.endTag(null, "reference");
        serializer.endTag(null, "guide");

        serializer.endTag("http://www.idpf.org/2007/opf", "package");
        serializer.endDocument();

        writeTextEntry("OEBPS/package.opf", writer.toString());
    }

    /**
     * Writes an NCX with one navPoint, the cover at play order 1. Its uid meta repeats the package
     * identifier.
     */
    private void writeNcx() throws IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);

        serializer.setPrefix("", "http://www.daisy.org/z3986/2005/ncx/");
        serializer.startTag("http://www.daisy.org/z3986/2005/ncx/", "ncx");
        serializer.attribute(null, "version", "2005-1");

        serializer.startTag(null, "head");
        serializer.startTag(null, "meta");
        serializer.attribute(null, "name", "dtb:uid");
        serializer.attribute(null, "content", getBookUrl());
        serializer.endTag(null, "meta");
        serializer.endTag(null, "head");

        // Title
        serializer.startTag(null, "docTitle");
        serializer.startTag(null, "text");
        serializer.text(book.getTitle());
        serializer.endTag(null, "text");
        serializer.endTag(null, "docTitle");

        // Add cover entry
        serializer.startTag(null, "navMap");
        serializer.startTag(null, "navPoint");
        serializer.attribute(null, "id", "cover");
        serializer.attribute(null, "playOrder", "1");
        serializer.startTag(null, "navLabel");
        serializer.startTag(null, "text");
        serializer.text("Cover");
        serializer.endTag(null, "text");
        serializer.endTag(null, "navLabel");
        serializer.startTag(null, "content");
        serializer.attribute(null, "src", "page000.xhtml");
        serializer.endTag(null, "content");
        serializer.endTag(null, "navPoint");
        serializer.endTag(null, "navMap");

        serializer.endTag("http://www.daisy.org/z3986/2005/ncx/", "ncx");
        serializer.endDocument();

        writeTextEntry("OEBPS/toc.ncx", writer.toString());
    }

    /**
     * Writes the navigation document. Its toc lists only the cover, and its landmarks mark page000
     * as cover and page001 as body start, the same targets as the guide.
     */
    private void writeNav() throws IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);

        serializer.setPrefix("", "http://www.w3.org/1999/xhtml");
        serializer.setPrefix("epub", "http://www.idpf.org/2007/ops");
        serializer.startTag("http://www.w3.org/1999/xhtml", "html");

        serializer.startTag(null, "head");
        serializer.startTag(null, "title");
        serializer.text(book.getTitle());
        serializer.endTag(null, "title");
        serializer.startTag(null, "meta");
        serializer.attribute(null, "charset", "utf-8");
        serializer.endTag(null, "meta");
        serializer.endTag(null, "head");

        serializer.startTag(null, "body");

        serializer.startTag(null, "nav");
        // epub:type attributes use the ops namespace bound to the epub prefix above.
        serializer.attribute("http://www.idpf.org/2007/ops", "type", "toc");
        serializer.startTag(null, "ol");
        serializer.startTag(null, "li");
        serializer.startTag(null, "a");
        serializer.attribute(null, "href", "page000.xhtml");
        serializer.text("Cover");
        serializer.endTag(null, "a");
        serializer.endTag(null, "li");
        serializer.endTag(null, "ol");
        serializer.endTag(null, "nav");

        serializer.startTag(null, "nav");
        serializer.attribute("http://www.idpf.org/2007/ops", "type", "landmarks");
        serializer.startTag(null, "ol");
        serializer.startTag(null, "li");
        serializer.startTag(null, "a");
        serializer.attribute(null, "href", "page000.xhtml");
        serializer.attribute("http://www.idpf.org/2007/ops", "type", "cover");
        serializer.text("Cover");
        serializer.endTag(null, "a");
        serializer.endTag(null, "li");
        serializer.startTag(null, "li");
        serializer.startTag(null, "a");
        serializer.attribute(null, "href", "page001.xhtml");
        serializer.attribute("http://www.idpf.org/2007/ops", "type", "bodymatter");
        serializer.text("Start");
        serializer.endTag(null, "a");
        serializer.endTag(null, "li");
        serializer.endTag(null, "ol");
        serializer.endTag(null, "nav");

        serializer.endTag(null, "body");
        serializer.endTag("http://www.w3.org/1999/xhtml", "html");
        serializer.endDocument();

        writeTextEntry("OEBPS/nav.xhtml", writer.toString());
    }

    /**
     * Writes one XHTML document for a page or a page half. index is the output file number, not
     * the model page index. classes goes on the main div and picks left or right positioning from
     * the stylesheet.
     */
    private void writePage(Page page, int index, String classes) throws IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.setPrefix("", "http://www.w3.org/1999/xhtml");
        serializer.setPrefix("epub", "http://www.idpf.org/2007/ops");
        serializer.startTag("http://www.w3.org/1999/xhtml", "html");
        serializer.attribute("http://www.idpf.org/2007/ops", "prefix", "ibooks: http://vocabulary.itunes.apple.com/rdf/ibooks/vocabulary-extensions-1.0/");

        serializer.startTag(null, "head");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "name", "viewport");
        // The viewport uses the stylesheet's body size, so a fixed-layout reader scales the page
        // as one unit.
        serializer.attribute(null, "content", String.format(Locale.US, "width=%d,height=%d", book.getPixelWidth(), book.getBaseHeight()));
        serializer.endTag(null, "meta");

        serializer.startTag(null, "meta");
        serializer.attribute(null, "charset", "utf-8");
        serializer.endTag(null, "meta");

        serializer.startTag(null, "title");
        // The title uses the output index, so the two portrait halves of model page 1 are titled
        // Page 1 and Page 2.
        serializer.text(index == 0 ? "Cover Page" : String.format("Page %d", index));
        serializer.endTag(null, "title");

        serializer.startTag(null, "link");
        serializer.attribute(null, "href", "styles.css");
        serializer.attribute(null, "type", "text/css");
        serializer.attribute(null, "rel", "stylesheet");
        serializer.endTag(null, "link");

        // Same condition the manifest uses to mark the page as scripted.
        if (!noScripts && page.hasBookMarkup()) {
            serializer.startTag(null, "script");
            serializer.attribute(null, "type", "text/javascript");
            serializer.attribute(null, "src", "ibook.js");
            serializer.endTag(null, "script");
        }

        serializer.endTag(null, "head");

        serializer.startTag(null, "body");

        serializer.startTag(null, "div");
        serializer.attribute(null, "id", "wrapper");

        // Right halves of portrait pages use their own background image
        String backgroundImage = page.getBackgroundImage1();

        // An empty name selects the solid background color instead. In portrait layout, even
        // output indexes above zero are right halves, and every .png in the name gets
        // -PortraitRight inserted, so bg.png becomes bg-PortraitRight.png.
        if (!"".equals(backgroundImage)) {
            if (book.getLayout() == PageOrientation.PORTRAIT && index > 0 && (index % 2) == 0)
                backgroundImage = backgroundImage.replace(".png", "-PortraitRight.png");

            backgroundImage = "url('" + backgroundImage + "')";
            // The image is anchored at the top-left corner and scaled to cover the wrapper.
            serializer.attribute(null, "style", "background: " + backgroundImage + " 0 0 / cover");
        } else {
            serializer.attribute(null, "style", "background-color:" + ColorUtils.colorToString(page.getBackgroundColor()));
        }

        serializer.startTag(null, "div");
        serializer.attribute(null, "id", "main");
        serializer.attribute(null, "class", classes);

        // Write page content
        String pageData = page.getData();

        // A null page body gives an empty main div. Under noScripts, pages with video have their
        // markup converted by MarkupValidator before it is inserted.
        if (pageData == null){
            pageData = "";
        } else if (noScripts && page.containsVideo()) {
            pageData = MarkupValidator.convertVideos(pageData);
        }

        // The page markup is written straight into the StringWriter, bypassing the serializer.
        // flush first outputs the pending start-tag text so the markup lands inside the main div.
        // The markup is not escaped, so it must already be well-formed XHTML. The closing tags
        // that follow still match because the serializer tracked the open divs.
        serializer.flush();
        writer.write(pageData);

        serializer.endTag(null, "div");
        serializer.endTag(null, "div");

        serializer.endTag(null, "body");
        serializer.endTag("http://www.w3.org/1999/xhtml", "html");
        serializer.endDocument();

        // Write out the page data to ZIP
        writeTextEntry(String.format(Locale.US,"OEBPS/page%03d.xhtml", index), writer.toString());
    }

    /**
     * Public entry point; it creates or overwrites epubFile. If a step fails, the zip stream is
     * still closed, but the partly written file is left in place.
     */
    public void write(Book book, File epubFile, boolean noScripts) throws IOException
    {
        this.book = book;
        this.noScripts = noScripts;
        // Reset so that the flag from an earlier export cannot carry into this one.
        interactive = false;
        // The asset list depends on noScripts. Only names found in the book directory are kept,
        // and this filtered list drives both the manifest and the copy loop so they match.
        String[] assetsList = book.getAssets(this.noScripts);
        ArrayList<String> subset = new ArrayList<String>();
        for (String file : assetsList) {
            if (IOUtils.fileExists(file, book.getDirectory())) {
                subset.add(file);
            }
        }
        String[] assets = subset.toArray(new String[subset.size()]);
        FontFace[] fonts = book.getFonts();

        // Determine interactivity unless scripts are excluded
        if (!this.noScripts) {
            // Stops at the first page with book markup. Under noScripts the loop is skipped and
            // interactive stays false.
            for (int i = 0; i < this.book.getPageCount(); i++) {
                if (this.book.getPageAt(i).hasBookMarkup()) {
                    interactive = true;
                    break;
                }
            }
        }
        FileOutputStream fos = new FileOutputStream(epubFile);
        // The zip stream wraps the buffered file stream, so closing zip in finally also flushes
        // and closes the file.
        zip = new ZipOutputStream(new BufferedOutputStream(fos));
        try {
            // Order matters here: mimetype must come first, and the package and display-options
            // writers read interactive, which was computed above.
            writeMimetype();
            writeContainer();
            writePackage(assets, fonts);
            writeDisplayOptions();
            writeNcx();
            writeStylesheet(fonts);
            writeNav();
            if (interactive) {
                writeIbooksScript();
            }


            // In portrait layout, each model page after the cover becomes two files from the same
            // data with left and right classes. For example, model page 3 becomes page005 (left)
            // and page006 (right). Other pages become one file with the left class.
            for (int i = 0; i < this.book.getPageCount(); i++) {
                Log.d(TAG, "Processing page " + i);
                Page page = this.book.getPageAt(i);

                // Comic pages get the comic class
                if (page.isComicPage()) {
                    // Comic pages differ only in the extra comic class.
                    if (this.book.getLayout() == PageOrientation.PORTRAIT && i>0) {
                        writePage(page, i*2-1, "left comic");
                        writePage(page, i*2, "right comic");
                    } else {
                        writePage(page, i, "left comic");
                    }
                } else {
                    if (this.book.getLayout() == PageOrientation.PORTRAIT && i>0) {
                        writePage(page, i*2-1, "left");
                        writePage(page, i*2, "right");
                    } else {
                        writePage(page, i, "left");
                    }
                }
            }

            // Write assets out
            for (String asset : assets) {
                // Each asset lands at OEBPS/ plus its relative name.
                writeFile(asset);
            }

            for (FontFace font : fonts) {
                writeFont(font);
            }

            // Write out cover image or if no cover, then create a blank one
            File cover = this.book.getPageFile(0);
            // If page file 0 is missing, a white JPEG at the book's page size is saved there in
            // the book directory, so it stays on disk after the export.
            if (!cover.exists()) {
                BitmapUtils.saveJpeg(BitmapUtils.getWhiteBitmap(this.book.getPixelWidth(), this.book.getBaseHeight()),
                        cover);
                Log.d(TAG, "Created blank cover");
            }

            // Stored as OEBPS/Cover.jpg, the href the manifest's cover-image item expects.
            writeAssetFile(cover.getName(), "Cover.jpg");

        } finally {
            if (zip != null) {
                // Closing writes the archive's central directory, without which the file cannot be
                // read as a zip.
                zip.close();
            }
        }
    }

}
