/*
 * Placeholder bitmap shown in an ImageView while a BitmapLoadTask runs, holding that task weakly
 * so ImageLoader.getLoadTask can find it from the view.
 */
package com.sollerix.press.base.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {

    private final WeakReference taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapLoadTask task) {
        super(res, bitmap);
        taskReference = new WeakReference(task);
    }

    public BitmapLoadTask getTask() {
        // Null once the task has been garbage collected.
        return (BitmapLoadTask) taskReference.get();
    }
}
