/*
 * LRU map from url to bitmap whose capacity is counted in kilobytes, since sizeOf reports each
 * bitmap's byte count divided by 1024.
 */
package com.sollerix.press.base.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final ImageLoader loader;

    BitmapLruCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeInKb(key, value);
    }

    protected int sizeInKb(String key, Bitmap value) {
        // Integer division rounds down, e.g. 6000 bytes count as 5 KB.
        return value.getByteCount() / 1024;
    }
}
