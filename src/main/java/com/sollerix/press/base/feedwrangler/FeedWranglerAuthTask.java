/*
 * Logs in to Feed Wrangler off the main thread: stored credentials go to the login endpoint, the
 * token parsed from the reply is saved, and the outcome is reported through the callback, whose
 * methods run on the background thread.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;

public class FeedWranglerAuthTask extends AsyncTask<Object, Void, Object> {

	private Context context;
	private FeedWranglerAuthCallback callback;

	public FeedWranglerAuthTask(Context context,
			FeedWranglerAuthCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... params) {
		FeedWranglerApi fwApi = new FeedWranglerApi(context);
		try {
			String response = fwApi.login();
			String accessToken = FeedWranglerAuthenticator.parseAccessToken(response);
			if(accessToken == null) {
				callback.onNoToken();
				return null;
			}
			AppUtils.setAccessToken(context, accessToken);
			callback.onSuccess();
		} catch(LoggedException e) {
			callback.onRejected();
		} catch(FeedException e) {
			callback.onNoToken();
		} catch(NetworkException e) {
			// Only retryable network errors are logged; either way the caller hears onNoToken.
			if(e != null && e.isRetryable()) {
				AppUtils.logError(context, e, "FeedWranglerAuthAsyncTask");
			}
			callback.onNoToken();
		} catch(Exception e) {
			AppUtils.logError(context, e, "FeedWranglerAuthAsyncTask");
		}
		return null;
	}

}
