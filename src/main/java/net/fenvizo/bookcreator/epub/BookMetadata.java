/*
 * Result holder that EpubReader.readMetadata fills in; comic starts false and pageCount starts at
 * zero.
 */
package net.fenvizo.bookcreator.epub;

public class BookMetadata {
	final EpubReader reader;
	public String title;
	public String creator;
	public String identifier;
	public Boolean comic;
	public int pageCount;
	
	public BookMetadata(EpubReader reader) {
		this.reader = reader;
		comic = false;
	}
}
