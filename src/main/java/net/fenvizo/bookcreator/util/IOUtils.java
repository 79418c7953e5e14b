/*
 * Stream and file helpers: reading UTF-8 text from assets or streams, writing text files, copying
 * and deleting files and directory trees, computing a CRC32 with the byte length, opening media
 * metadata, and loading one text asset that is cached for the process. The read, copy and CRC
 * helpers close the streams they are given or open, so callers must not reuse a stream after
 * passing it in. All methods are static, and the only shared state is the volatile markup cache,
 * which is filled under a class lock.
 */
package net.fenvizo.bookcreator.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.CRC32;

/**
 * Utilities for reading and writing information.
 */
public class IOUtils {
	
	/**
	 * Decodes the asset as UTF-8 and rebuilds it line by line, with the platform line separator
	 * after every line, including the last. So "a\r\nb" comes back as "a", separator, "b",
	 * separator, and an empty asset gives an empty string.
	 */
	public static String readAssetText(AssetManager assetManager, String textFilePath) throws IOException {
		InputStream inputStream = null;
		inputStream = assetManager.open(textFilePath);
	    // convert the input stream to a string
		java.io.Reader input = new java.io.InputStreamReader(inputStream, Charset.forName("UTF-8"));
		BufferedReader reader = new BufferedReader(input);
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    String ls = System.getProperty("line.separator");
		try {
		    while((line = reader.readLine()) != null) {
		        stringBuilder.append(line);
		        stringBuilder.append(ls);
		    }
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Performs the same line-by-line UTF-8 read as readAssetText, and closes the caller's stream
	 * when done or on error.
	 */
	public static String readStreamText(InputStream inputStream) throws IOException {
	    // convert the input stream to a string
		java.io.Reader input = new java.io.InputStreamReader(inputStream, Charset.forName("UTF-8"));
		BufferedReader reader = new BufferedReader(input);
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    String ls = System.getProperty("line.separator");
		try {
		    while((line = reader.readLine()) != null) {
		        stringBuilder.append(line);
		        stringBuilder.append(ls);
		    }
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return stringBuilder.toString();
	}
	
	static public void writeText(File textFile, String textString) throws IOException {
		FileWriter fileWriter = null;
		try {
			// false truncates any existing file instead of appending, and FileWriter encodes the
			// text in the platform default charset.
			fileWriter = new FileWriter(textFile, false);
			fileWriter.write(textString);				
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}

	static public void deleteRecursively(File fileOrDirectory) {
	    if (fileOrDirectory != null) {
		    // Children are deleted first because a directory can only be removed once it is empty.
		    // The boolean results of delete() are not checked.
		    if (fileOrDirectory.isDirectory())
		        for (File child : fileOrDirectory.listFiles())
		            deleteRecursively(child);
	
		    fileOrDirectory.delete();
	    }
	}

	static public void copyFile(File source, File dest) throws IOException {
	    FileInputStream fis = null;
	    FileOutputStream fos = null;
		try {
			fis = new FileInputStream(source);
		    // Opening dest truncates any existing file to zero length before the copy starts.
		    fos = new FileOutputStream(dest);
		    byte[] buffer = new byte[1024];
		    int noOfBytes = 0;
		    while ((noOfBytes = fis.read(buffer)) > 0) {
		        fos.write(buffer, 0, noOfBytes);
		    }
		} finally {
		    if (fis != null) {
		    	fis.close();
		    }
		    if (fos != null) {
		    	fos.close();
		    }
		}
	}

	/**
	 * Copies everything from in to out and then closes both streams, even when the copy fails, so
	 * the caller gives up both streams.
	 */
	static public void copyStream(InputStream in, OutputStream out) throws IOException {
	    try {
		    byte[] buffer = new byte[1024];
		    int noOfBytes = 0;
		    while ((noOfBytes = in.read(buffer)) > 0) {
		        out.write(buffer, 0, noOfBytes);
		    }
		} finally {
		    if (in != null) {
		    	in.close();
		    }
		    if (out != null) {
		    	out.close();
		    }
		}
	}
	
	static public void copyRecursively(File sourceLocation , File targetLocation) throws IOException {
			if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				// mkdir creates only this one level, so the target's parent has to exist already.
				// Nested children are created as the recursion reaches them.
				targetLocation.mkdir();
			}
	
			String[] children = sourceLocation.list();
			for (int i=0; i<children.length; i++) {
				copyRecursively(new File(sourceLocation, children[i]),
	                   new File(targetLocation, children[i]));
			}
		} else {
			copyFile(sourceLocation , targetLocation);
		}
	}

	/**
	 * Volatile so that a thread that sees a non-null value also sees the fully built string
	 * without taking the lock.
	 */
	private static volatile String markupCache = null;
	
	/** Loads the markup asset once and caches it; returns null if it cannot be read. */
	public static String loadMarkupFromAssets(Context context){
		Log.d("IOUtils","entered getMarkupFromAssets");
		if (markupCache == null) {
			synchronized (IOUtils.class) { 
				// Checked again under the lock so that two threads that both saw null read the
				// asset only once.
				if (markupCache == null) {
				    try {
						InputStream inputStream = context.getAssets().open("reading/pageturn.m4a");
					    // convert the input stream to a string
						java.io.Reader r = new java.io.InputStreamReader(inputStream, Charset.forName("UTF-8"));
						BufferedReader reader = new BufferedReader(r);
					    StringBuilder stringBuilder = new StringBuilder();
					    String line = null;
					    String ls = System.getProperty("line.separator");
						try {
						    while((line = reader.readLine()) != null) {
						        stringBuilder.append(line);
						        stringBuilder.append(ls);
						    }
						} finally {
							if (reader != null) {
								reader.close();
							}
						}
						markupCache = stringBuilder.toString();
						Log.d("IOUtils","read the markup");
					} catch (IOException e) {
						// Returns null without caching anything, so a later call tries the read
						// again.
						return null;
					}
				}
			}
		} else {
			Log.d("IOUtils", "The markup is already loaded");
		}
		return markupCache;
	}
	
	/** 
	 * Compute the CRC for the given file, returning a Pair object containing the CRC and length.
	 */
	static public Pair<Long, Long> computeCrc(File file) throws IOException {
		Log.d("IOUtils", "File to write =" + file.getName());	
		InputStream inputStream = new FileInputStream(file);
		return computeCrc(inputStream);
	}

	/** 
	 * Compute the CRC for the given stream, returning a Pair object containing the CRC and length.
	 */
	static public Pair<Long, Long> computeCrc(InputStream inputStream) throws IOException {
	    // Wraps the stream for buffered reads; closing the wrapper in finally also closes the
	    // caller's stream.
	    inputStream = new BufferedInputStream(inputStream);
	    CRC32 crc32 = new CRC32();
	    byte[] buffer = new byte[1024];
	    int noOfBytes = 0;
	    long length = 0;
	    try {
		    while ((noOfBytes = inputStream.read(buffer)) > 0) {
		    	crc32.update(buffer, 0, noOfBytes);    	
		        length += noOfBytes;
		    }
		} finally {
		    if (inputStream != null) {
		    	inputStream.close();
		    }
		}
	    // First is the CRC32 value and second the byte count, so an empty stream gives (0, 0).
	    return new Pair<Long, Long>(crc32.getValue(), length);	
	}

	/** Creates a MediaMetadataRetriever for the specified file. */
	static public MediaMetadataRetriever createRetriever(File file) throws IOException {
		// Create a MediaMetaDataRetriever to read the metadata
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(file);
			retriever.setDataSource(fileStream.getFD());
		} catch (IOException | RuntimeException e) {
			// A file that is missing or not media leaves no retriever behind, and both read as
			// I/O errors.
			retriever.release();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			if (fileStream != null) {
				fileStream.close();
			}
			
		}
		// On success the caller owns the returned retriever and is responsible for calling
		// release() on it.
		return retriever;
	}

	/**
	 * Returns whether the named file exists in the given directory.
	 */
	static public Boolean fileExists(String fileName, File targetLocation ){
		File file;
		boolean exists;

		// fileName is resolved relative to targetLocation, and the result is boxed into a Boolean
		// on return.
		file = new File (targetLocation, fileName);
		exists = file.exists();

		return exists;
	}

	
}
