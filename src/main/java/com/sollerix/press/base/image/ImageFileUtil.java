/*
 * Loads a cached favicon PNG from the app's private files directory and decodes it into a Bitmap,
 * returning null when the file is absent or reading fails. decodeCachedBitmap checks the file with
 * cachedFileExists before opening it through the Context, logs any error together with the url,
 * and closes the stream in a finally block.
 */
package com.sollerix.press.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollerix.press.base.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

public class ImageFileUtil {

    public static Bitmap decodeCachedBitmap(Context context, String url) {
        Bitmap bitmap = null;
        BufferedInputStream buf = null;
        try {
            // The url argument becomes part of the file name, e.g. "7" reads subscription_7.png.
            // This matches the name FaviconDownloadTask builds from the row id.
            String faviconPath = "subscription_" + url + ".png";
            // Checking first keeps a not-yet-cached icon from reaching openFileInput, so it yields
            // null quietly instead of a logged not-found error.
            if (cachedFileExists(context, faviconPath)) {
                buf = new BufferedInputStream(context.openFileInput(faviconPath));
                bitmap = BitmapFactory.decodeStream(buf);
            }
        } catch (IOException ioex) {
            AppUtils.logError(context, ioex, "ImageAsyncUtil: " + url);
        } catch (Exception ex) {
            AppUtils.logError(context, ex, "ImageAsyncUtil: " + url);
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException ioex) {
                AppUtils.logError(context, ioex, "ImageAsyncUtil: " + url);
            } catch (Exception ex) {
                AppUtils.logError(context, ex, "ImageAsyncUtil: " + url);
            }
        }
        return bitmap;
    }

    public static boolean cachedFileExists(Context context, String fileName) {
        try {
            File imageCacheFile = new File(getFilesDirPath(context), fileName);
            return imageCacheFile.exists();
        } catch (Exception ex) {
            // Any failure while building the path is logged and reported as a missing file, so the
            // caller skips the read.
            AppUtils.logError(context, ex, "ImageAsyncUtil");
            return false;
        }
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath();
    }
}
