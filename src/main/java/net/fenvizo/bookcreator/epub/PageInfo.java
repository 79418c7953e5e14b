/*
 * Plain result holder that EpubReader.loadPage fills with one page's layout, background and
 * validated markup.
 */
package net.fenvizo.bookcreator.epub;

public class PageInfo {
	final EpubReader reader;
	
	public boolean comic;
	public int width;
	public int height;
	public String markup;
	public int backgroundColor;
	public String backgroundImage;
	
	public PageInfo(EpubReader reader) {
		this.reader = reader;
	}
}
