package com.sollerix.press.base.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;

/**
 * Runs one sync off the UI thread. The caught exception is returned so that onPostExecute can show
 * a toast on the UI thread.
 */
public class SyncTask extends AsyncTask<String, Void, Exception> {

	private Context context;
	private SyncListener callback;
	private int mode;
		
	public SyncTask(Context context, int mode, SyncListener callback) {
		this.context = context;
		this.mode = mode;
		this.callback = callback;
	}
	
	@Override
	protected Exception doInBackground(String... params) {
		return doSync(params);
	}
	
	@Override
	protected void onPostExecute(Exception e) {
		reportError(e);
	}	
	
	protected Exception doSync(String... params) {
		Exception error = null;
		
		try {			
			// onSyncStart comes before the provider lookup. Success ends with onSyncComplete,
			// every failure (sign-out too) with onSyncError.
			callback.onSyncStart();		
			
			// create appropriate task
			OfflineSyncer syncer = SyncProviders.createTask(context, callback, Integer.valueOf(mode));
			if (syncer == null) {
				AppUtils.logError(context, null, "No Sync Account found.");
				
				callback.onSyncError();
			}
			else {
				syncer.performSync();
				
				callback.onSyncComplete();
			}
		}
		catch (LoggedException le) {
			// Nothing is returned, so no toast is shown.
			callback.onSyncError();
		}
		catch (FeedException fe) {
			error = fe;
			
			callback.onSyncError();
		}
		catch (NetworkException ne) {
			error = ne;

			callback.onSyncError();
			
			// Only retryable errors are logged, but every network error is still returned and
			// shown as a toast.
			if (error != null && ne.isRetryable())
				AppUtils.logError(context, error, "NetworkException: Sync failed.");
		}
		catch (Exception e) {
			error = e;
			
			callback.onSyncError();
			
			AppUtils.logError(context, error,  "Unexpected Exception: Sync failed.");
		}
		
		return error;
	}
	
	protected void reportError(Exception e) {
		// null means the sync succeeded, and nothing is shown.
		if (e != null) {
			if (shouldReport()) {
				if (e instanceof FeedException) {
					ErrorReason reason = ((FeedException)e).getReason();
					
					switch(reason) {
						case SERVICE_UNAVAILABLE:
							AppUtils.showServiceUnavailableToast(this.context);
							break;
						case REQUIRES_LOGIN:
							AppUtils.showSignInRequiredToast(this.context);
							break;
						case NO_CONNECTION:
							AppUtils.showConnectionErrorToast(this.context);
							break;
						default:
							AppUtils.showUnknownErrorToast(this.context);
							break;
					}
				}
				else if (e instanceof NetworkException) {
					AppUtils.showConnectionErrorToast(this.context);
				}
				else {
					AppUtils.showUnknownErrorToast(this.context);
				}
			}
		}
	}
	
	private boolean shouldReport () {
		// Only modes 1 and 2 show error toasts; in other modes failures stay silent.
		return (mode == 2 || mode == 1);
	}
}
