/*
 * Loads one image for FeedImageViewerActivity off the UI thread and shows it. doInBackground takes
 * the bitmap from the activity's cache, or fetches it from the constructor's URL when the cache
 * has none; a failure is logged and yields null. onPostExecute chooses a display type from image
 * size and orientation, then shows the bitmap and hides the progress bar.
 */
package com.sollerix.press.base;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import com.sollerix.press.base.images.BitmapFetcher;
import com.sollerix.press.base.util.AppUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.net.URL;

class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    final FeedImageViewerActivity activity;
    private String url;

    public LoadImageTask(FeedImageViewerActivity context, String link) {
        super();
        activity = context;
        url = link;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Execute arguments are ignored; the address always comes from the constructor.
        Bitmap image = null;

        try {
            image = activity.getCachedBitmap(url);

            if (image == null) {
                // load image from url
                image = BitmapFetcher.fetch(new URL(url));
            }

        }
        catch (Exception e) {
            AppUtils.logError(activity, e, "LoadImageAsyncTask");
            image = null;
        }

        return image;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        // On null nothing changes, so the progress bar stays visible.
        if (image != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

            // Fits the image when its size times 2.5 exceeds the screen, i.e. it spans over 40% of
            // it: a 500-px-wide image on a 1080-px portrait screen gives 1250, so it is fitted.
            if (AppUtils.isPortrait(activity) && ((image.getWidth() * 2.5) > displayMetrics.widthPixels)) {
                activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
            else if (AppUtils.isLandscape(activity) && ((image.getHeight() * 2.5) > displayMetrics.heightPixels)) {
                activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
            else {
                // keep original size
                activity.imageView.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
            }

            activity.imageView.setImageBitmap(image);
            activity.progressBar.setVisibility(View.GONE);
        }
    }

}
