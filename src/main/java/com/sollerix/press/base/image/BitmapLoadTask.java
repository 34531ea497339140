package com.sollerix.press.base.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sollerix.press.base.util.AppUtils;

import java.lang.ref.WeakReference;

/*
 * This task takes the URL of a resource and fetches the bitmap from its cached
 * file. If this task does fetch a bitmap, the imageview source is updated upon
 * success.
 */
class BitmapLoadTask extends AsyncTask {

    String url = "-1";                        // Current request url
    final ImageLoader loader;
    /**
     * The task does not keep the view alive, so the view may be gone when the result arrives.
     */
    private final WeakReference imageViewReference;

    public BitmapLoadTask(ImageLoader loader, ImageView imageView) {
        this.loader = loader;
        imageViewReference = new WeakReference(imageView);
    }

    /*
     * Run loadBitmap in the background and return result
     */
    @Override
    protected Object doInBackground(Object[] url) {
        return loadBitmap((String[]) url);
    }

    /*
     * Set bitmap source to resulting image
     */
    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }

    /*
     * Retrieve and return the image from file
     */
    protected Bitmap loadBitmap(String... params) {

        Bitmap bitmap = null;
        try {
            // Set on the background thread. Until then the url stays "-1", which
            // shouldStartDownload compares against.
            url = params[0];
            bitmap = ImageFileUtil.decodeCachedBitmap(loader.context, url);
        } catch (Exception ex) {
            // Any failure yields null, and then nothing is cached or shown.
            AppUtils.logError(loader.context, ex, "Image Loader");
        }

        return bitmap;
    }

    /*
     * Set the bitmap image resource
     */
    protected void showBitmap(Bitmap image) {
        if (isCancelled()) {
            // Results of cancelled tasks are dropped.
            image = null;
        }
        if (imageViewReference != null && image != null) {
            final ImageView imageView = (ImageView) imageViewReference.get();
            final BitmapLoadTask loadTask = ImageLoader.getLoadTask(imageView);
            // Change bitmap only if this process is still associated with it
            if (this == loadTask && imageView != null) {
                loader.cacheBitmap(url, image);
                imageView.setImageBitmap(image);
            }
        }
    }
}
