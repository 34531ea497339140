package com.sollerix.press.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/*
 * This utility class provides a convenience method for displaying favicon images.
 * It retrieves the image file, creates a Bitmap image and adds it to a memory cache.
 */
public class ImageLoader {

    private LruCache memoryCache;
    Context context;

    private Bitmap placeholderBitmap;

	public ImageLoader(Context context, int drawableId){
        this.context = context;
        this.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);

        // maxMemory is in bytes, so dividing by 1024 gives kilobytes, the unit BitmapLruCache
        // sizes entries in. A 64 MB heap gives 65536 KB and an 8192 KB cache.
        final int memClass =  (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;

        if (memoryCache == null) {
            memoryCache = new BitmapLruCache(this, cacheSize);
        }
	}

    public void cacheBitmap(String url, Bitmap bitmap) {
        // The first bitmap stored for a url is kept, and later puts for the same url are ignored.
        if (getCachedBitmap(url) == null) {
            memoryCache.put(url, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String url) {
        return (Bitmap) memoryCache.get(url);
    }

    public void displayImage(String url, ImageView imageView) {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (shouldStartDownload(url, imageView)) {
            // The placeholder drawable carries the task, so a later call for the same view can
            // find it and then skip or cancel it.
            final BitmapLoadTask newTask = new BitmapLoadTask(this, imageView);
            final AsyncDrawable newDrawable = new AsyncDrawable(context.getResources(), placeholderBitmap, newTask);
            // The drawable is set before the task starts, so getLoadTask already sees the new
            // task.
            imageView.setImageDrawable(newDrawable);
            newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
        }
    }

    /*
     * Checks if the requested image is the same as the one already downloading for the
     * ImageView specified. Returns true if a download needs to start, false otherwise.
     */
    public static boolean shouldStartDownload(String url, ImageView imageView) {
        boolean startDownload = true;
        final BitmapLoadTask task = getLoadTask(imageView);
        if (task != null) {
            // task.url stays "-1" until the background step assigns it. A same-url request made
            // before then cancels the load and starts a new one.
            if (!task.url.equals(url)) {
                task.cancel(true);
            } else {
                startDownload = false;
            }
        }
        return startDownload;
    }

    /*
     * Retrieve the currently active load task (if any) associated with this ImageView.
     */
    static BitmapLoadTask getLoadTask(ImageView imageView) {
        // A null view, or a view whose drawable carries no task, yields null.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }
}
