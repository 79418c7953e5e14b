package net.fenvizo.bookcreator.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.UuidUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * This class represents all of the objects in one book.
 * The book folder holds the asset files, the page files and book.xml,
 * which stores layout, comic, title, author, dateCreated, audioIconSize
 * and the contents list of page ids.
 */
public class Book {	
	
	private String id;
	private File directory;
	private PageOrientation layout;
	private boolean comic;
	private String title;
	private String author;
	private Date dateCreated;
	private int audioIconSize;
	/**
	 * Ordered page ids; this order is the book's page order and is what book.xml stores under
	 * contents.
	 */
	private ArrayList pageIds;
	private boolean dirty;
	private boolean deleted;
	/**
	 * Cache of Page objects keyed by page id, filled lazily by getPage and dropped on close.
	 */
	private Hashtable loadedPages;
	private BookImport importTask;

	/**
	 * Create a new book object and create a new book folder
	 * @param parentDirectory
	 * @param layout
	 * @param uuidForLocalBook
	 */
	Book(File parentDirectory, PageOrientation layout, boolean uuidForLocalBook) {
	    // With uuidForLocalBook set the id is a fixed value, so every such book maps to the same
	    // folder.
	    this.id = uuidForLocalBook ? "00000000-0000-0000-0000-000000000000" : UuidUtils.randomUuid();
	    this.directory = new File(parentDirectory, id);
	    this.directory.mkdirs();
		this.layout = layout;
		this.comic = false;
			
		title = "";
		author = "";
		dateCreated = new Date();
		audioIconSize = 72;	
		pageIds = new ArrayList();
		loadedPages = new Hashtable();
		// A new book starts dirty so the first save writes book.xml.
		dirty = true;
		deleted = false;
		Log.d("Book", "New book created with id " + id);
		return;
	}

	/**
	 * Get the book object for the specified id
	 * @param parentDirectory
	 * @param bookId
	 */
	Book(File parentDirectory, String bookId) {
	    this.id = bookId;
		this.directory = new File(parentDirectory, id);
		// These defaults stay in effect for any element book.xml does not contain.
		this.layout = PageOrientation.SQUARE;
		this.comic = false;
		title = "";
		author = "";
		dateCreated = new Date();
		audioIconSize = 72;	
		pageIds = new ArrayList();
		loadedPages = new Hashtable();
		deleted = false;
		try {
			// load goes through setTitle, setAuthor and setAudioIconSize, which can set dirty, so
			// the reset below must come after it.
			load();
		}			
		catch (Exception e) {
			// Any load failure, including a missing book.xml, makes this constructor throw an
			// unchecked exception.
			throw new RuntimeException("Could not load book xml in " + directory, e);
		}
		dirty = false;
		return;
	}
	
	public String getId() {
		return id;
	}
	
    public PageOrientation getLayout() {
    	return layout;
    }

    void setLayout(PageOrientation layout) {
    	this.layout = layout;
    }
    
    public boolean isComic() {
		return comic;
	}

	public void setComic(boolean value) {
		this.comic = value;
    }
	
	void startImport(Context context, Uri uri, ImportListener listener) {
		if (getImportTask() == null) {
			importTask = new BookImport(this, context, uri, listener);			
		}
		else {
			Log.e("Book", "importFromUri called when already importing.");
		}
		return;			
	}
	
	public BookImport getImportTask() {
		// A finished task is dropped here, which is what lets startImport begin a new import
		// later.
		if (importTask != null && importTask.getStatus() == AsyncTask.Status.FINISHED) {
			importTask = null;			
		}
		return importTask;
	}
	
    public File getDirectory() {
        return directory;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String value) {
        // Null or blank values are ignored rather than stored, so the title can never be cleared
        // through this setter; stored values are trimmed.
        value = (value == null) ? "" : value.trim();
        if (value.length() > 0 && !value.equals(title)) {
            title = value;
            dirty = true;
        }
    }
    
    public String getAuthor() {
        return author;
    }
    
    public void setAuthor(String value) {
        value = (value == null) ? "" : value.trim();
        if (value.length() > 0 && !value.equals(author)) {
            author = value;
            dirty = true;
        }
    }    
    
    public Date getDateCreated() {
        return dateCreated;
    }
    
    public void setAudioIconSize(int value) {
        // Sizes below 30 are ignored without notice; this also applies to values read from
        // book.xml.
        if (value >= 30) {
            if (value != audioIconSize) {
                audioIconSize = value;
                dirty = true;
            }
        }
    }
    
    public int getAudioIconSize() {
        return audioIconSize;
    }
    
    /**
     * Widths pair with the fixed base height of 675: landscape 900 gives 4:3, portrait 450 gives
     * 2:3, square 675 gives 1:1. layoutFor maps them back.
     */
    public int getPixelWidth() {
    	if (layout == PageOrientation.LANDSCAPE) {
    		return 900;
    	}
    	else if ( layout == PageOrientation.PORTRAIT) {
    	    return 450;
    	}
    	else {    	
    	    return 675;
    	}
    }    
    
    /**
     * Get the height of the book in pixels as used by internal draw methods.
     * The equivalent width for scaling purposes is determined by getPixelWidth.
     * @return
     */
    public int getBaseHeight() {
    	return 675;
    }    
    
    public float getAspectRatio() {
    	// For example, landscape gives 900 / 675 ≈ 1.333 and portrait gives 450 / 675 ≈ 0.667.
    	return ((float)getPixelWidth()) / getBaseHeight();
    }    
    
    /**
     * Returns a new file item with a randomly generated file name.
     * The file is not actually physically generated.
     * This is used to get a new file name for things like a recorded audio file which does not yet exist
     * @param extension
     * @return
     */
    public File getAssetFile(String extension) {
    	// The file is only named here. close() deletes any file no page references, so the asset
    	// must be referenced from a page before the book is closed.
    	String fileName = "CI_" + UuidUtils.randomUuid() + "." + extension;
    	return new File(directory, fileName);
    }   
    
    /**
     * Save this book into the folder.
     * If dirty flag is set the book xml file will be updated.
     * Returns true if a save occurred, false if no save was necessary. 
     * @return
     */
    public Boolean save() {
    	// Once delete() has run, every save throws.
    	if (deleted) {			
    		throw new RuntimeException("Operation not allowed. The book has been deleted.");
    	}
    	// When nothing has changed, no file is written.
    	if (!dirty) {
    		return false;
    	}
        String xml = toString();
        Log.d("Book", xml);
        try {
			IOUtils.writeText(new File(directory, "book.xml"), xml);
		} catch (IOException e) {
            throw new RuntimeException("Could not save book xml", e);
		}
        dirty = false;
        return true;
    }
    
    /**
     * Create and return the xml string for this book.
     * Does not save anything to the book folder, just a convenience method.
     */
    @Override
    public String toString() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
                serializer.startTag("", "book");
                    serializer.startTag("", "layout");
                        serializer.text(layout.toString());
                    serializer.endTag("", "layout");
                    serializer.startTag("", "comic");
                        serializer.text("" + comic);
                    serializer.endTag("", "comic");
                    serializer.startTag("", "title");
                        serializer.text(title);
                    serializer.endTag("", "title");
                    serializer.startTag("", "author");
                        serializer.text(author);
                    serializer.endTag("", "author");
                    serializer.startTag("", "dateCreated");
                        // The date is written with a fixed US-locale format so load can parse it
                        // back whatever the device locale is.
                        serializer.text(getDateFormat().format(dateCreated));
                    serializer.endTag("", "dateCreated");
                    serializer.startTag("", "audioIconSize");
                        serializer.text("" + audioIconSize);
                    serializer.endTag("", "audioIconSize");
                    serializer.startTag("", "contents");
                        // Page ids are written in list order, and load appends them back in the
                        // same order.
                        for(String pageId : (ArrayList<String>) pageIds) {
                            serializer.startTag("", "page");
                                serializer.text(pageId);
                            serializer.endTag("", "page");
                        }
                    serializer.endTag("", "contents");
                serializer.endTag("", "book");                
            serializer.endDocument();
            return writer.toString();
        }
        catch(Exception e) {
            throw new RuntimeException("Could not create book xml", e);
        }
        
    }
    
    private DateFormat getDateFormat() {
        // save and load must both use this format or dates written earlier will fail to parse.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
    }
    
    /**
     * Reads the book properties and page ids from book.xml
     */
    private void load() throws IOException, XmlPullParserException {
        File file = new File(directory, "book.xml");
        FileReader reader = new FileReader(file);
        // The reader is closed whether parsing succeeds or throws.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);            
            int eventType = parser.getEventType();
            // Elements that are not recognised are skipped, and each page element is appended in
            // document order.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("layout")) {
                    	// Any layout text other than PORTRAIT or LANDSCAPE falls back to SQUARE.
                    	String layoutText = parser.nextText();
                    	if (layoutText.equals("PORTRAIT")) {
                    		layout = PageOrientation.PORTRAIT;
                    	}
                    	else if (layoutText.equals("LANDSCAPE")) {
                    		layout = PageOrientation.LANDSCAPE;
                    	}
                    	else {
                    		layout = PageOrientation.SQUARE;
                    	}
                    }
                    if (name.equals("comic")) {
                        String comicText = parser.nextText();                        
                        setComic(Boolean.parseBoolean(comicText));
                    }
                    if (name.equals("title")) {
                        setTitle(parser.nextText());
                    }
                    else if (name.equals("author")) {
                        setAuthor(parser.nextText());
                    }
                    else if (name.equals("dateCreated")) {
                        try {
                            // An unparsable date is logged and the constructor's current time is
                            // kept.
                            dateCreated = getDateFormat().parse(parser.nextText());
                        }
                        catch (ParseException e) {
                            Log.e("Book", "Could not parse date from xml", e);
                        }
                    }
                    else if (name.equals("audioIconSize")) {
                        try {
                            // A non-numeric size is logged and the default of 72 is kept.
                            setAudioIconSize(Integer.parseInt(parser.nextText()));
                        }
                        catch (NumberFormatException e) {
                            Log.e("Book", "Could not parse audio icon size from xml", e);
                        }
                    }
                    else if (name.equals("page")) {
                        pageIds.add(parser.nextText());
                    }
                }
                eventType = parser.next();
            }
        } finally {
            reader.close();
        }

    }
    
    /**
     * Returns the number of pages in the book.
     * Does not load the pages
     * @return
     */
    public int getPageCount() {
        return pageIds.size();
    }
    
    /**
     * Tells the book the user is finished working with it.
     * This will cause it to clean up any resources it is using.
     * Pages that were loaded into memory will be dumped
     * Deleted pages will be removed from disk.
     * Any working files that are not being used in the book or that are no longer part of the book will be removed.
     */
    public void close() {	
        Log.d("Book", "in finishedUsing");
        // Cleaning runs before the cache is cleared because collectAssets loads every page through
        // getPageAt.
        cleanDirectory();
        loadedPages = new Hashtable();
        return;
    }
    
    /**
     * Cleans up the book directory by looking for files that are no longer being use and deleting them
     */
    private void cleanDirectory() {
        final String bookXmlFileName = "book.xml";
        final String prefixPageFile = "page_";
        // Page files are named "page_" followed by a 36-character id, so the id starts at index 5
        // and ends at 41. A page_ file with a shorter name makes substring throw.
        final int POSITION_FOR_PAGE_ID_IN_PAGE_FILENAME = 5;
        final int LENGTH_OF_PAGE_ID_IN_PAGE_FILENAME  = 36;
                    
        // First get the complete list of the current book assets
        ArrayList assetFiles = new ArrayList();
        // This loads every page into loadedPages. Names are collected without paths and compared
        // exactly, so case matters.
        collectAssets(assetFiles, false);
              
        // Now delete from the book directory anything not on the list of items
        Log.d("Book", "Cleaning book directory");
        // The book directory must exist here.
        File[] files = directory.listFiles();
        for(File file : files){
            // Subdirectories are never removed.
            if (!file.isDirectory()) {
            	String name = file.getName();
                Log.d("Book", name);
                if (name.equalsIgnoreCase(bookXmlFileName)) {
                    // This is the master xml file and it is ok to leave this file.
                    Log.d("Book", "Master xml file. Ok to leave");
                }
                else if (name.startsWith(prefixPageFile)) {
                	String pageId = name.substring(POSITION_FOR_PAGE_ID_IN_PAGE_FILENAME, POSITION_FOR_PAGE_ID_IN_PAGE_FILENAME + LENGTH_OF_PAGE_ID_IN_PAGE_FILENAME);
                    if (pageIds.contains(pageId)) {
                        // This is one of the page files that does exist in the book and it is ok to leave it.
                        Log.d("Book", "Ok to leave");
                   }
                    else {
                        // This is one of the page files, but it does not exist in the book so delete it.
                        Log.i("Book", "Page does not exist in the book. Deleting file");
                        file.delete();
                    }                   
                }
                else {
                    // Every other file, whatever its extension, is kept only if some page
                    // references it by name.
                    if (assetFiles.contains(name)) {
                        // This is an asset name included in the book and it is ok to leave it.
                        Log.d("Book", "Ok to leave");
                    }
                    else {
                        // This is an asset that does not exist in the book so delete it.
                        Log.i("Book", "Asset does not exist in the book. Deleting file");
                        file.delete();
                    }
                }
            }

        }            
    }

    /**
     * Creates an empty page and adds it to the book
     * The new page gets added to the end of the page order
     * @return
     */
    public Page addPage()
    {
        // The page file is saved before its id enters the list and book.xml is rewritten, so
        // book.xml never lists a page that has no file.
        Page page = new Page(directory);
        String pageId = page.getPageId();
        page.save();
        pageIds.add(pageId);
        dirty = true;
        save();
        loadedPages.put(pageId, page);
        return page;
    }

    /**
     * Returns the page object for the specified pageId
     * @param pageId
     * @return
     */
    public Page getPage(String pageId)
    {
        Page page = (Page)loadedPages.get(pageId);
        // Only ids already in the book get loaded, so an unknown id returns null. A cached
        // instance is returned as-is.
        if (page == null && pageIds.contains(pageId)) {
            page = new Page(directory, pageId);
            loadedPages.put(pageId, page);
        }
        return page;
    }

    /**
     * Returns a page object for the specified index
     * @param index
     * @return
     */
    public Page getPageAt(int index) {
        String pageId = getPageId(index);
        return pageId != null ? getPage(pageId) : null;
    }    
    
    /**
     * Get the pageId for the page at the specified index.
     * Returns null if the index value is outside of the range of page indexes for this book.
     * @param index
     * @return
     */
    public String getPageId(int index) {
        // Any index outside 0..size-1 gives null instead of throwing.
        return index >= 0 && index < pageIds.size() ? (String)pageIds.get(index) : null;
    }
    
    /**
     * Returns the position of the corresponding pageId in this book.
     * -1 means the page is not in this book.
     * @param pageId
     * @return
     */
    public int indexOfPage(String pageId) {
    	return pageIds.indexOf(pageId);
    }    
    
    /**
     * Create a new page and makes a duplicate of whatever is on the supplied page.
     * @param sourcePageId
     * @return
     */
    public Page duplicatePage(String sourcePageId)
    {
        // Returns null when the source is not in the book. The copy is appended at the end and
        // book.xml is saved at once.
        Page page = getPage(sourcePageId);
        if (page != null) {
            try {
                page = page.duplicate();
                pageIds.add(page.getPageId());
                dirty = true;
                save();
                loadedPages.put(page.getPageId(), page);
            }
            catch (IOException e) {
                throw new RuntimeException("Could not duplicate page: " + sourcePageId);
            }
        }
        return page;
    }    
    
    /**
     * Get an array of all page ids in the book.
     * @return
     */
    public String[] getPageIds() {
        // The array is a copy, so changing it does not affect the book.
        return (String[])pageIds.toArray(new String[]{});
    }
        
    /**
     * Sets the order of pages in the book.
     * A string array of page ids supplied here will be the new contents of the book
     * If a new page is inserted use NEW for the page id.
     * Duplicate page ids are allowed in the array and will result in creating a duplicate of the page in the array
     * Copies of loaded pages that are no longer in the list will be dumped from memory.
     * @param value
     * @return
     */
    public String[] setPageIds(String[] value) {
    	Log.d("Book", "in setContents");
        // First add any new pages or duplicate any pages
    	String[] pageIds = value.clone();
    	for (int i = 0; i < pageIds.length; i++) {
    		String pageId = pageIds[i];
    		// NEW is matched case-insensitively.
    		if (pageId.equalsIgnoreCase("NEW")) {
    			// This page is new, create it, add it to the book, add the page id to the list
                Log.d("Book", "Added new page to the book");
                pageIds[i] = addPage().getPageId();
    		}
    		else if (this.pageIds.contains(pageId)) {
    			boolean duplicate = false;
    			for(int j = 0; j < i; j++) {
    				if (pageId.equals(pageIds[j])) {
    					duplicate = true;
    					break;
    				}
    			}
    			if (duplicate) {
    				// This pageId was duplicated, so make a duplicate and place the duplicate page id in the array.
                    Log.d("Book", "Duplicating page " + pageId);
    				pageIds[i] = duplicatePage(pageId).getPageId();
    			}
    		} else {
                // This page id was not found in the book. This array of pages is bogus.
                Log.e("Book", "setContents called with a page id of " + pageId + " which does not exist in the book");
                // Unknown ids are dropped from the result rather than failing the whole call.
                pageIds[i] = null;
    		}
    	}
        // Now set the book property        
        this.pageIds = new ArrayList();
        for (int i = 0; i < pageIds.length; i++) {
        	String pageId = pageIds[i];
        	if (pageId != null) {
        		this.pageIds.add(pageId);
        	}
        }
        dirty = true;
        save();
	// Now dump any copies of pages from memory
	String[] allLoadedPageIds = (String[])loadedPages.keySet().toArray(new String[]{});
	for (String pageId : allLoadedPageIds) {
		if (!this.pageIds.contains(pageId)) {
                    // This page is not in the book. Dump it from memory
                    loadedPages.remove(pageId);
		}					
	}
        return getPageIds();
    }
    
    /**
     * Returns a scaled down bitmap for use by a library to display an icon for this book
     * @param pageIndex
     * @param iconHeight
     * @return
     */
    public Bitmap renderPage(int pageIndex, int iconHeight) {
        // Index -1 renders a page with the id NEW. Any other index out of range returns null.
        String pageId = (pageIndex == -1) ? "NEW" : getPageId(pageIndex);
        Bitmap bitmap;
        if (pageId != null) {
        	// Assets are drawn only on the first page.
        	boolean showAssets = (pageIndex == 0);
        	// For example, in landscape an iconHeight of 120 gives 120 / 1.333 = 90, and in
        	// portrait it gives 180.
        	float bookWidthForAspectRatio = ((float)iconHeight) / getAspectRatio();
        	// In portrait, pages after the first use half of that value, for example 90 instead of
        	// 180.
        	if (getLayout() == PageOrientation.PORTRAIT && pageIndex != 0) {
        		bitmap = Page.getScaledBitmap(directory, pageId, iconHeight, Math.round(bookWidthForAspectRatio / 2), showAssets);        		
        	}
        	else {   
        		bitmap = Page.getScaledBitmap(directory, pageId, iconHeight, Math.round(bookWidthForAspectRatio), showAssets);
        	}
        } 
        else {
            bitmap = null;
        }
        return bitmap;
    }    
    
	/**
	 * Returns the snapshot of the image file for the page
	 * @param pageIndex
	 * @return
	 */
	public File getPageFile(int pageIndex) {
		String pageId = getPageId(pageIndex);
		return (pageId != null) ? Page.snapshotFile(directory, pageId) : null;
	} 
	
	/**
	 * Marks the book as deleted and removes the book folder from disk
	 */
	void delete() {
		// Setting this first makes any later save() throw.
		deleted = true;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
		File deletedDir = new File(directory.getParentFile(), format.format(new Date()));
		// Renaming first moves the whole folder off its id path in one step, so the id path is
		// gone even if the recursive delete stops partway. If the rename fails, the folder is
		// deleted in place.
		if (directory.renameTo(deletedDir)) {			
			IOUtils.deleteRecursively(deletedDir);
		}
		else { 
			IOUtils.deleteRecursively(directory);
		}
		return;		
	}		
	
    /**
     * Make a duplicate of the current book
     * @return new book object that is a duplicate of the original
     */
    Book duplicate() throws IOException
    {
    	// The copy gets a new id, but keeps the same page ids, title, author and creation date,
    	// because book.xml is copied along with everything else.
    	String id = UuidUtils.randomUuid();    
    	File targetDir = new File(directory.getParentFile(), id);
    	targetDir.mkdirs();
    	IOUtils.copyRecursively(directory, targetDir);
    	// This reloads the copy from its own book.xml, so the result starts with dirty false.
    	return new Book(directory.getParentFile(), id);
    }	
    

	/**
	 * Search through all pages for references to fonts and return a list of them
	 * @return
	 */
	public FontFace[] getFonts() {
		// Matched entries are set to null in this array so each bundled font is reported at most
		// once across all pages.
		FontFace[] fonts = FontFace.getBundledFonts();
		ArrayList foundFonts = new ArrayList();
		// This captures the contents of a double-quoted style attribute that contains font-family.
		String regex = "style\\s*=\\s*\"([^\"]+font-family[^\"]+)\"";
		Log.d("Book", "Regex=" + regex);
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);		
		for(int i = 0; i < pageIds.size(); i++) {			
			Page page = getPageAt(i);
			if (page != null) {
				String data = page.getData();
				if (data != null && data.length() > 0) {
					Matcher matcher = pattern.matcher(data);
			        while (matcher.find()) {
		        	   String entireStyle = matcher.group(1);
		        	   Log.d("Book", "REFFONT=" + entireStyle);
		        	   StyleMap styles = new StyleMap(entireStyle);
		        	   String referencedFamily = styles.get("font-family");
		        	   boolean referencedBold = (styles.get("font-weight") != null) && styles.get("font-weight").equals("bold") ? true : false;
		        	   boolean referencedItalic = (styles.get("font-style") != null) && styles.get("font-style").equals("italic") ? true : false;
		        	   for (int j = 0; j < fonts.length; j++) {
		        		   FontFace bundledFont = fonts[j];
		        		   if (bundledFont != null) {
			        		   if (bundledFont.matchesFamily(referencedFamily) && bundledFont.bold == referencedBold && bundledFont.italic == referencedItalic) {
			        			   // This referenced font is an exact match
			        			   Log.d("Book", "Found font:" + bundledFont.toString());
			        			   foundFonts.add(bundledFont);
			        			   fonts[j] = null;
			        		   }
			        		   else if (bundledFont.matchesFamily(referencedFamily) && (bundledFont.bold != referencedBold || bundledFont.italic != referencedItalic)){
			        			   if (!foundFonts.contains(bundledFont)) {
			        			       foundFonts.add(bundledFont);
			        			   }
			        			   Log.d("Book", "Inserted regular font:" + bundledFont.toString());
			        			   fonts[j] = null;			        			   
			        		   }
		        		   }
		        	   }
			        }					
				}
			}
		}
		return (FontFace[])foundFonts.toArray(new FontFace[]{});
	}
	
	/**
	 * Get all of assets in the book. These include images, audio and video clips.
	 * The returned list does not include the file path, just the name of each file
	 * @return
	 */
	public String[] getAssetNames() {
		return getAssets(false);
	}
	
	/**
	 * Get the list of assets in the book. The list does not include any file path, just the name of each file.
	 * @param imagesOnly
	 * @return
	 */
	public String[] getAssets(boolean imagesOnly) {
		ArrayList assets = new ArrayList();
		collectAssets(assets, imagesOnly);		
		return (String[])assets.toArray(new String[]{});
	}	
	
	/**
	 * Finds all asset references in the book and puts them in the passed arrayList
	 * @param assets
	 * @param imagesOnly
	 */
	private void collectAssets(ArrayList assets, boolean imagesOnly) {
		// Add the images to the list
		collectAssetsWithExtension(assets, "jpg");
		collectAssetsWithExtension(assets, "png");
		if (!imagesOnly) {
			// Add the audio and video clips to the list
			collectAssetsWithExtension(assets, "m4a");
			collectAssetsWithExtension(assets, "mov");
			collectAssetsWithExtension(assets, "m4v");			
		}		
		return;
	}
	
	/**
	 * Collects all of the assets with the specified extension and puts them in the passed array list
	 * These should be trimmed of any tab or whitespace characters.
	 * @param assets
	 * @param extension
	 */
    private void collectAssetsWithExtension(ArrayList assets, String extension) {
    	// This captures a bare file name between a ( or " and a ) or ". Names containing a slash,
    	// quote or parenthesis are not matched. For example, url(photo.png) yields photo.png, and
    	// the match is case-insensitive, so .PNG also counts.
    	String regex = "[\\(\"]\\s*([^\\(\\/\"]+\\." + extension + ")\\s*[\\)\"]";
    	Log.d("Book", "Regex=" + regex);
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);		
		for(int i = 0; i < pageIds.size(); i++) {			
			Page page = getPageAt(i);
			if (page != null) {
				// Search through the data
				String data = page.getData();
				// Escaped quotes are turned back into quotes so that names inside escaped
				// attributes are also delimited.
				data = data.replace("&quot;", "\"");  // Replace all escaped quotes with regular double quote
				if (data != null && data.length() > 0) {
					Matcher matcher = pattern.matcher(data);
			        while (matcher.find()) {
		        	   String filename = matcher.group(1);
		        	   if (assets.contains(filename)) {
		        		   Log.d("Book", "Asset already in list:" + filename);
		        	   }
		        	   else {
		        		   // This is a new asset, so add it to the list
		        		   assets.add(filename);
		        		   Log.d("Book", "Added asset:" + filename);
		        	   }
			        }					
				}
		        // Now search through the background image asset
		        String pageImageAsset = page.getBackgroundImage1();
		        if (!pageImageAsset.equals("")) {
		           	   if (assets.contains(pageImageAsset)) {
		        		   Log.d("Book", "Page Background already in list:" + pageImageAsset);
		        	   }
		        	   else {
		        		   // This is a new asset, so add it to the list
		        		   assets.add(pageImageAsset);
		        		   Log.d("Book", "Page Background asset:" + pageImageAsset);
		        	       // Add additional assets for the right hand side of a portrait layout
		        		   if (getLayout() == PageOrientation.PORTRAIT && indexOfPage(page.getPageId()) > 0) {
		        			   // This is the right hand side of a spread in portrait layout, so add the asset file
		        			   String fileRight = pageImageAsset.replace(".png", "-PortraitRight.png");
		        			   if (assets.contains(fileRight)) {
		        		       		Log.d("Book", "Page Background already in list:" + fileRight);		        				        		   
		        			   }
		        			   else {
		        					assets.add(fileRight);	        				   
		        			   }
		        		   }
		        	   }
		        }				
			}
		}   	
    }		
	
	/**
	 * Returns a filename suitable to use this book title for the filename
	 * @return
	 */
	public String getFileName(String extension) {
		// These are the illegal characters for Windows filenames = \\/=+<>:;"",*.|?		
		String fileName = getTitle();
		fileName = fileName.replace('[', ' ');
		fileName = fileName.replace(']', ' ');
		fileName = fileName.replace('\\', ' ');
		fileName = fileName.replace('/', ' ');
		fileName = fileName.replace('=', ' ');
		fileName = fileName.replace('+', ' ');
		fileName = fileName.replace('<', ' ');
		fileName = fileName.replace('>', ' ');
		fileName = fileName.replace(':', ' ');
		fileName = fileName.replace(';', ' ');
		fileName = fileName.replace('"', ' ');
		fileName = fileName.replace(',', ' ');
		fileName = fileName.replace('*', ' ');
		fileName = fileName.replace('.', ' ');
		fileName = fileName.replace('|', ' ');
		fileName = fileName.replace('?', ' '); 
		fileName = fileName.replace('\n', ' ');
		// Replaced characters can leave runs of spaces, which collapse to one. For example, "My:
		// Book?" becomes "My Book ", and the trailing space is kept.
		while (fileName.contains("  ")) {
			fileName = fileName.replace("  ", " ");
		}
		// Truncate the filename if it is too long
		if (fileName.length() > 255) {
			// The limit applies to the title part only; the dot and extension come on top.
			fileName = fileName.substring(0, 255);
		}
		else if (fileName.length() == 0) {
		    // An empty title becomes MyBook. Dots were replaced above, so the only dot left is the
		    // one before the extension.
		    fileName = "MyBook";
		}
		return fileName + "." + extension;
	}
	
	/**
	 * Determines the layout based on the width and height in pixels
	 * @param width
	 * @param height
	 * @return
	 */
	public static PageOrientation layoutFor(int width, int height) {
		if (height == 675) {
			if (width == 900) {
				return PageOrientation.LANDSCAPE;
			}	
			else if (width == 450) {
				return PageOrientation.PORTRAIT;
			}
			else if (width == 675) {
				return PageOrientation.SQUARE;
			}
		}
		// Sizes other than the three from getPixelWidth throw a checked Exception that is not
		// declared, so callers must catch Exception to handle it.
		throw sneakyThrow(new Exception("Unsupported book size"));
	}

	/**
	 * Throws the given checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the compiler treat T as unchecked at the call site, so the
		// original exception is thrown unchanged. The return type lets callers write throw.
		throw (T) thrown;
	}
}
