package net.fenvizo.bookcreator.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.fenvizo.bookcreator.ApplicationBookCreator;

/** 
 * Utilities for dealing with bitmaps.
 */
public class BitmapUtils {
	
	/** Cache for the white bitmap. */
	private static Bitmap whiteBitmap = null;

	/** 
	 * Writes the bitmap to file as JPEG.
	 * @throws IOException
	 */
	static public void saveJpeg(Bitmap bitmap, File file) throws IOException {
		// JPEG at quality 85 is lossy. The stream is closed in finally even when compress or flush
		// throws.
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
			stream.flush();
			Log.d("BitmapUtils", "Wrote bitmap to " + file.toString());				
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Writes the bitmap to file as PNG.
	 * @throws IOException
	 */
	static public void savePng(Bitmap bitmap, File file) throws IOException {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			// PNG is lossless, so Android ignores the quality value here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			Log.d("BitmapUtils", "Wrote bitmap to " + file.toString());				
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/** Creates a white bitmap of the requested size, reusing the cached one if the size matches. */
	static public Bitmap getWhiteBitmap(int width, int height) {
		// Only one bitmap is cached, and a new size replaces it. Callers share the same instance,
		// so none of them may draw on it or recycle it.
		if (whiteBitmap != null && whiteBitmap.getWidth() == width && whiteBitmap.getHeight() == height) {
			Log.d("BitmapUtils", "Using cached bitmap");	
			return whiteBitmap;
		}
		// One int per pixel: 1000x1000 needs a 4 MB array before the bitmap itself.
		int[] colours = new int[width * height];
		Arrays.fill(colours, Color.WHITE);
		try
		{
			whiteBitmap = Bitmap.createBitmap(colours, width, height, Bitmap.Config.ARGB_8888);				
		}
		catch (Exception e) {
			Log.e("BitmapUtils", "Error creating static white bitmap" + e.getStackTrace());
			ApplicationBookCreator.getInstance().getTracker().send(new HitBuilders.ExceptionBuilder()
		            .setDescription("Bitmap Utils: getWhiteBitmap " + Thread.currentThread().getName() +": " + e.toString())
		            .setFatal(false)
		         .build());
		}
		Log.d("BitmapUtils", "Create a new white bitmap");	
		return whiteBitmap;
	}
	
	/**
	 * Two passes. The first reads only the size without allocating pixels, and the second decodes
	 * at the reduced scale. The result is null if the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String filepath, int reqWidth, int reqHeight)  {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filepath, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(filepath, options);
	}
	
    /**
     * If the bounds pass failed, outWidth and outHeight are -1 and the size stays 1. Example:
     * 4000x3000 with a 500x500 request gives halves of 2000x1500. The size grows 1, 2, 4 and stops
     * when 2000/4 is no longer over 500, so the result is 4 and the decode is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		 // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;		
	}

	/** Find the EXIF rotation value that allows the image to be shown upright. */
	public static int getExifRotation(File imageFile) {
		int rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(imageFile.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Log.d("BitmapUtils", "EXIF orientation=" + orientation);
			switch (orientation) {
			case 6:
				rotation =90;
				break;
			case 3:
				rotation =180;
				break;
			case 8:
				rotation =270;
				break;
			}
		} catch (IOException ex) {
			Log.e("BitmapUtils", "Error reading EXIF orientation");
		}
		
		return rotation;
	}

	// Returns 0, 90, 180 or 270
	public static int getRotationFromUri(Context context, Uri photoUri) {
		// Only the first row is read. Errors such as a URI without this column are caught and give
		// 0.
		String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
		int rotation = 0;
		try
		{
			Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
			if (cursor != null) {
			    if (cursor.moveToFirst()) {
			    	rotation = cursor.getInt(0);
			        Log.d("BitmapUtils", "Read rotation from content provider:" + rotation);
			    }
			    cursor.close();
			}
		} catch (Exception e) {
			Log.e("BitmapUtils", "Could not read orientation", e);
		}
		// Only accept valid rotation values
		if ((rotation != 90) && (rotation != 180) && (rotation != 270)) {
			rotation = 0;
		}
		
		return rotation;
	}
	
	/**
	 * Given a bitmap, return a rectangle bounding all non-transparent pixels in the bitmap,
	 * extended by the given margin. A fully transparent bitmap gives an empty rectangle. */
	 public static Rect getCropBounds(Bitmap bitmap, int margin) {
		 int width = bitmap.getWidth();
		 int height = bitmap.getHeight();
		 int[] pixels = new int[width * height];
		 int left, right, top, bottom;
		 bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		 int scanLineY = 0;
		 int pos = 0;
		 int nonTransparentAtX = 0;
		 // Where is the first non-transparent pixel? That indicates the top of the image...
		 for (pos = 0; pos < pixels.length; pos++) {
			 if (Color.alpha(pixels[pos]) != 0) {
				 nonTransparentAtX = pos;
				 break;
			 }
		 }
		 // Pixels are stored row by row, so integer division gives the row: with width 100, index
		 // 250 is row 2.
		 scanLineY = Math.round(nonTransparentAtX / width);
		 top = scanLineY;
		 // Where is the last non-transparent pixel? That indicates the bottom of the image...
		 nonTransparentAtX = 0;
		 // Scans backwards from the last pixel to find the bottom row.
		 for (pos = pixels.length - 1; pos > 0; pos--) {
			 if (Color.alpha(pixels[pos]) != 0) {
				 nonTransparentAtX = pos;
				 break;
			 }
		 }
		 scanLineY = Math.round(nonTransparentAtX / width);
		 bottom = scanLineY;
		 // Where is the first scan line with a non transparent byte?
		 pos = -1;
		 for (int x = 0; x < width; x++) {
			 if (pos != -1) {
				 break;
			 }
			 for (int i = 0; i < height; i++) {
				 if (Color.alpha(pixels[i * width + x]) != 0) {
					 pos = x;
					 break;
				 }
			 }
		 }
		 left = pos;
		 if (left == -1) {
			 return new Rect();
		 }
		 // Where is the last scan line with a non transparent byte?
		 pos = -1;
		 for (int x = width - 1; x >= 0; x--) {
			 if (pos != -1) {
				 break;
			 }
			 for (int i = 0; i < height; i++) {
				 if (Color.alpha(pixels[i * width + x]) != 0) {
					 pos = x;
					 break;
				 }
			 }
		 }
		 right = pos;
		 // Always allow a pixel margin around crops
		 if (left < margin) left = 0;
		 else left = left - margin;
		 if (top < margin) top = 0;
		 else top = top - margin;
		 if (right >= bitmap.getWidth() - margin) right = bitmap.getWidth() - 1;
		 else right = right + margin;
		 if (bottom >= bitmap.getHeight() - margin) bottom = bitmap.getHeight() - 1;
		 else bottom = bottom + margin;
		 
		 return new Rect(left, top, ++right, ++bottom);
	 }
	
}
