/*
 * Clears the on-disk image cache and then resets the image-cached state in the feed store, all on
 * a background thread. When that work ends, the optional CompletionListener is notified on the
 * main thread.
 */
package com.sollerix.press.base.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.util.AppUtils;

public class ClearImageCacheTask extends AsyncTask<String, Integer, Object> {

	private Context context;
	private CompletionListener listener;

	public ClearImageCacheTask(Context context, CompletionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(String... params) {
		return clearCache(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (this.listener != null)
			this.listener.onComplete();
	}

	/**
	 * Params are ignored. Failures are logged and swallowed, so onPostExecute still runs and the
	 * listener is told the task completed.
	 */
	protected Object clearCache(String... params) {

		try {

			DiskImageCache imageCache = new DiskImageCache(context,
					"PressImageCache");

			if (imageCache != null)
				imageCache.clear();
			
			// Runs after the disk cache is cleared; if clearing throws, this store reset is
			// skipped.
			FeedStore helper = new FeedStore(context);
			helper.open();
			helper.resetImagesCached();
			helper.close();
			

		} catch (Exception ex) {
			AppUtils.logError(context, ex, "ClearImageCacheAsyncTask");
		}

		return new Object();
	}
}
