/*
 * Computes a directory's total size on a background thread and hands the number to a SizeListener
 * on the main thread.
 */
package com.sollerix.press.base.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.util.AppUtils;

import java.io.File;

public class DirectorySizeTask extends AsyncTask<File, Integer, Long> {

	private Context context;
	private SizeListener listener;

	public DirectorySizeTask(Context context, SizeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Long doInBackground(File... params) {
		return calculateSize(params);
	}

	@Override
	protected void onPostExecute(Long result) {
		notifyResult(result);
	}

	protected Long calculateSize(File... params) {

		// Only the first file is used; a null file leaves the size at 0.
		File localStorage = params[0];
		Long size = 0L;

		try {

			if (localStorage != null)
				size = AppUtils.getDirectorySize(localStorage);

		} catch (Exception ex) {
			AppUtils.logError(context, ex, "CalculateDirectorySizeAsyncTask");
		}

		// On failure this is still 0, so the listener cannot tell an error from an empty
		// directory.
		return size;
	}

	protected void notifyResult(Long size) {
		if (this.listener != null) {
			this.listener.onSizeCalculated(size.longValue());
		}
	}

}
