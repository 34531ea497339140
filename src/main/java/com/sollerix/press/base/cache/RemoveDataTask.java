/*
 * Deletes app data on a background thread and then calls the CompletionListener on the main
 * thread. With clearAll, files are deleted except the given paths. Otherwise the disk image cache
 * is cleared, then credentials, then app data.
 */
package com.sollerix.press.base.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.image.DiskImageCache;
import com.sollerix.press.base.util.AppUtils;

public class RemoveDataTask extends AsyncTask<String, Integer, Object>{

	private Context context;
	private CompletionListener listener;
	private boolean clearAll;
	/**
	 * Used only in clearAll mode, as the paths to keep.
	 */
	private String[] paths;
	
	public RemoveDataTask(Context context, boolean clearAll, String[] paths, CompletionListener listener){
		this.context = context;
		this.listener = listener;
		this.clearAll = clearAll;
		this.paths = paths;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		return removeData(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		this.listener.onComplete();
	}
	
	/**
	 * Params are ignored. If clearing the image cache throws, credentials and app data are left
	 * untouched, but completion is still reported.
	 */
	protected Object removeData(String... params){
		try{
			
			if (clearAll){
				AppUtils.deleteFilesExcept(this.context, paths);
			} else{
				DiskImageCache imageCache = new DiskImageCache(context, "PressImageCache");
					
				if (imageCache != null)
					imageCache.clear();
	
	
				AppUtils.clearCredentials(this.context);
				AppUtils.resetAppData(this.context);						
			}
			
		} catch (Exception ex){
			AppUtils.logError(this.context, ex, "RemoveDataAsyncTask");
		}
		
		return new Object();
	}
}
