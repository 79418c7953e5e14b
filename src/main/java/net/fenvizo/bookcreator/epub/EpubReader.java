/*
 * Opens an EPUB zip and reads entries under OEBPS. readMetadata scans package.opf for the title,
 * creator, identifier, a comic style marker and the number of page manifest items. loadPage parses
 * one pageNNN.xhtml for its viewport size, its wrapper background and its #main content. Both use
 * Android's Xml pull parser, and loadPage hands that same parser to MarkupValidator when it
 * reaches the #main div. The markup is only reread and extracted if that validation passes. One
 * ZipFile serves every call and stays open until close, so all reads must come before close.
 */
package net.fenvizo.bookcreator.epub;

import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fenvizo.bookcreator.util.ColorUtils;
import net.fenvizo.bookcreator.util.IOUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpubReader {
	private final String logTag = "EpubReader";
	/**
	 * Opened in the constructor, used by every read and released by close.
	 */
	private ZipFile zipFile;
	
	// ===
	// === Constructor and setup
	// ===
	public EpubReader(File file) throws IOException {
		zipFile = new ZipFile(file);
	}
	
	/**
	 * An error on closing is logged, not thrown, so callers need no catch here.
	 */
	public void close() {
		try {
			zipFile.close();
		} catch(IOException e) {
			Log.e(logTag, "Closing zip file", e);
		}
	}
	
	// ===
	// === Reading data
	// ===
	public BookMetadata readMetadata() throws IOException {
		// The package document must sit at this fixed path; no other location is tried, so an EPUB
		// with its OPF elsewhere fails here.
		ZipEntry entry = zipFile.getEntry("OEBPS/package.opf");
		
		if(entry == null)
			throw new IOException("Zip did not contain OEBPS/package.opf");
		
		InputStream stream = null;
		BookMetadata metadata = new BookMetadata(this);
		
		try {
			stream = zipFile.getInputStream(entry);
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(stream, null);
			int state = parser.getEventType();
			String tag;
			
			while(state != XmlPullParser.END_DOCUMENT) {
				if(state == XmlPullParser.START_TAG) {
					tag = parser.getName();
					Log.d(logTag, tag);
					
					// Tag names are compared as given, and a later title, creator or identifier
					// element replaces an earlier value.
					if(tag.equals("title")) {
						metadata.title = parser.nextText();
						
					} else if(tag.equals("creator")) {
						metadata.creator = parser.nextText();
						
					} else if(tag.equals("identifier")) {
						metadata.identifier = parser.nextText();
						
					} else if(tag.equals("meta")) {
						String prop = parser.getAttributeValue(null, "property");
						
						// A meta whose property contains bookcreator:style marks the book as comic
						// only when its text is exactly comic; nextText throws if the element
						// holds child tags, which ends up as the IOException below.
						if(prop != null && prop.contains("bookcreator:style")) {
							if(parser.nextText().equals("comic"))
								metadata.comic = true;
						}
						
					} else if(matchesElement(parser, "item", "media-type", "application/xhtml+xml")) {
						String href = parser.getAttributeValue(null, "href");
						
						if(href != null && href.startsWith("page"))
							metadata.pageCount++;
					}
				}
				
				state = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse errors are rethrown as IOException so callers deal with a single exception
			// type.
			throw new IOException("Xml parser error", e);
		} finally {
			if (stream != null)
				stream.close();
		}
		
		return metadata;
	}
	
	/**
	 * True only on a start tag with the given name whose attribute equals attrValue exactly; a
	 * missing attribute gives false.
	 */
	private boolean matchesElement(XmlPullParser parser, String name, String attrName, String attrValue)
	throws XmlPullParserException {
		if(parser.getEventType() != XmlPullParser.START_TAG)
			return false;
		
		if(!parser.getName().equals(name))
			return false;
		
		String value = parser.getAttributeValue(null, attrName);
		
		if(value != null)
			return value.equals(attrValue);
		
		return false;
	}
	
	public PageInfo loadPage(int pageNumber) throws IOException {
		// Page numbers are zero-padded to three digits, so 7 opens OEBPS/page007.xhtml and 1234
		// opens OEBPS/page1234.xhtml; a missing entry makes the method return null.
		String pageFileName = String.format(Locale.US, "OEBPS/page%03d.xhtml", pageNumber);
		ZipEntry entry = zipFile.getEntry(pageFileName);
		PageInfo page = null;
		
		if(entry != null) {
			InputStream stream = null;
			boolean comic = false;
			boolean valid = false;
			// Defaults kept when the page lacks a viewport, wrapper style or #main: white
			// background, empty image path, zero size, not comic, and no markup.
			int bgColor = Color.WHITE;
			String bgImagePath = "";
			int width = 0;
			int height = 0;
			
			try {
				stream = zipFile.getInputStream(entry);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(stream, null);
				int state = parser.getEventType();
				
				while(state != XmlPullParser.END_DOCUMENT) {
					if(matchesElement(parser, "meta", "name", "viewport")) {
						String content = parser.getAttributeValue(null, "content");
						
						if(content != null && content.startsWith("width=")) {
							// Splitting on runs of non-digits turns width=768, height=1024 into an
							// empty string, 768 and 1024; exactly three parts are required, so a
							// viewport with any further number, such as initial-scale=1.0, leaves
							// the size at zero.
							String[] nums = content.split("[^\\d]+");
							
							if(nums.length == 3) {
								width = Integer.parseInt(nums[1]);
								height = Integer.parseInt(nums[2]);
								Log.d(logTag, "Viewport width="+width+",height="+height);
							}
						}
						
					} else if(matchesElement(parser, "div", "id", "wrapper")) {
						String style = parser.getAttributeValue(null, "style");
						
						if(style != null) {
							Log.i(logTag, "Style : " + style);
							// The background declarations in a row, so a later colour such as the
							// text's is not taken for the page's.
							Pattern p = Pattern.compile("(background[^;]*(;\\s*background[^;]*)*)");
							Matcher m = p.matcher(style);
							
							if(m.find()) {
								String result = m.group();
								// Within that run, the first rgb(...) text is handed to
								// ColorUtils.parseColor with white as the fallback.
								p = Pattern.compile("(rgb.*?\\))");
								m = p.matcher(result);
								
								if(m.find())
									bgColor = ColorUtils.parseColor(m.group(), Color.WHITE);
								
								// From the first url(...), the text between the parentheses
								// becomes the image path with single quotes and -PortraitRight
								// removed, so url('img/bg.png') gives img/bg.png.
								p = Pattern.compile("(url.*?\\))");
								m = p.matcher(result);
								
								if(m.find()) {
									result = m.group();
									p = Pattern.compile("\\((.*?)\\)");
									m = p.matcher(result);
									
									if(m.find())
										bgImagePath = m.group(1).replace("-PortraitRight", "").replace("'", "");
								}
							}
						}
						
					} else if(matchesElement(parser, "div", "id", "main")) {
						String cls = parser.getAttributeValue(null, "class");
						// The comic flag is set only when the #main class contains comic.
						comic = cls != null && cls.contains("comic") ? true : comic;
						// The validator consumes events from this same parser through the end of
						// #main, so the outer loop resumes after that element instead of
						// revisiting its children.
						valid = MarkupValidator.validate(parser);
					}
					
					state = parser.next();
				}
			} catch (XmlPullParserException e) {
				Log.e(logTag, e.getMessage());
				throw new IOException("Xml parser error", e);
			} finally {
				if (stream != null)
					stream.close();
			}
			
			String markup = null;
			
			// Markup is read only from a page that validated; otherwise the page is still
			// returned, with null markup.
			if(valid) {
				markup = readPageMarkup(entry);
			} else
				Log.e(logTag, "Validation failed for the page");
			
			page = new PageInfo(this);
			page.markup = markup;
			page.comic = comic;
			page.backgroundColor = bgColor;
			page.backgroundImage = bgImagePath;
			page.width = width;
			page.height = height;
		}
		
		return page;
	}
	
	/**
	 * Opens the entry a second time because the first stream was consumed by the pull parser, and
	 * returns only the inner HTML of #main as extracted by extractMain.
	 */
	private String readPageMarkup(ZipEntry entry) throws IOException {
		InputStream stream = null;
		
		try {
			stream = zipFile.getInputStream(entry);
			return MarkupValidator.extractMain(IOUtils.readStreamText(stream));
		} finally {
			if(stream != null)
				stream.close();
		}
	}
	
	public boolean extractFile(String path, File output) throws IOException {
		// A path not already starting with OEBPS gets that prefix, so images/a.png is looked up as
		// OEBPS/images/a.png; false means no such entry, and the output file is then not created.
		if(!path.startsWith("OEBPS"))
			path = "OEBPS/" + path;
		
		ZipEntry entry = zipFile.getEntry(path);
		
		if(entry == null)
			return false;
		
		InputStream input = zipFile.getInputStream(entry);
		FileOutputStream stream = new FileOutputStream(output);
		IOUtils.copyStream(input, stream);
		return true;
	}
}
