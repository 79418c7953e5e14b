/*
 * Small file helpers: pulling the argument out of a CSS-style url(...) expression, logging the
 * top-level files of a book's directory with their sizes, and formatting byte counts.
 */
package net.fenvizo.bookcreator.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
	private static String logTag = "File Utils";

	/**
	 * Takes the first "url" up to the next ")" and returns what lies between the parentheses, so
	 * "background: url(img/a.png) repeat" gives "img/a.png". Quotes are kept, and no match gives
	 * an empty string.
	 */
	public static String extractUrl(String str){
		String pattern_source = "(url.*?\\))";
		String url = "";
		Pattern p = Pattern.compile(pattern_source);
		Matcher m = p.matcher(str);
		if (m.find()) { 
			String temp = m.group();
			Pattern p2 = Pattern.compile("\\((.*?)\\)");
			Matcher m2 = p2.matcher(temp);
			if (m2.find()) {
		      url = m2.group(1);
		    }			
		}
		return url;
	}
	public static void logBookFiles(Context context, net.fenvizo.bookcreator.model.Book book) {
		File file = new File(book.getDirectory().toURI());
		File[] files = file.listFiles();
		Log.d(logTag, "Book '" + book.getTitle() + "' contains " + files.length+" files :");
		
		// Log the root of the book
		Log.d(logTag, "Book Root Dir : " + file.toString());
		
		for (int i = 0; i < files.length; i++) {
			Log.d(logTag,"FileName:" + files[i].getName());
			String Readablesize = humanReadableSize(files[i].length(),true);
			Log.d(logTag,"Filesize:" + Readablesize);
			Log.d(logTag,"---");
		}
	}
	public static String humanReadableSize(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    if (bytes < unit) return bytes + " B";
	    // exp is the highest power of the unit that the size reaches. For example, 1,500,000 bytes
	    // in SI gives exp 2, prefix "M" and "1.5 MB", while 2048 in binary gives "2.0 KiB".
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

}
