package net.fenvizo.bookcreator.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LruCache of Bitmaps, sized by their byte count.
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Entries are counted in bytes, so maxSize must be a byte count, as Page passes.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeOfBitmap(key, bitmap);
    }

    /**
     * @param key the filepath to the bitmap (ignored by default implementation)
     * @param bitmap the bitmap.
     * @return the size of the bitmap in bytes
     */
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // For example, a 400x300 ARGB_8888 bitmap counts 400*300*4 = 480000 bytes.
        return bitmap.getByteCount();
    }
}
