/*
 * Fetches a URL through ReadabilityClient on a background thread and delivers the resulting
 * Account to a ReadabilityListener. onPreExecute signals the start and clears two failure flags.
 * fetchReadable sets one flag according to the exception caught. deliverResult shows a matching
 * toast and passes null whenever a flag is set.
 */
package com.sollerix.press.base.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.ReadabilityClient;
import com.sollerix.press.base.auth.Account;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

public class ReadabilityTask extends AsyncTask<String, Integer, Account>{
	
	private Context context;
	private ReadabilityListener listener;
	/**
	 * Set for network errors and unexpected exceptions; shows the readability error toast.
	 */
	private boolean failed;
	/**
	 * Set only for FeedException; shows the sign-in-required toast instead.
	 */
	private boolean networkUnavailable;
	
	public ReadabilityTask(Context context, ReadabilityListener listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Account doInBackground(String... params) {
		return fetchReadable(params);
	}

	@Override
	protected void onPostExecute(Account result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		if (this.listener != null){
			listener.onReadabilityLoadStarted();
		}
		
		failed = false;
		networkUnavailable = false;
	}
	
	protected Account fetchReadable(String... params){
		
		try {
			
			String url = params[0];
			return ReadabilityClient.fetch(this.context, url, true);			

		} catch (NetworkException ex) {	
			failed = true;
			// Only retryable network errors are logged, but every NetworkException marks the fetch
			// as failed.
			if (ex != null && ex.isRetryable())
				AppUtils.logError(this.context, ex, "Readability NetworkException");
		} catch (FeedException ex) {	
			Logger.logException(ex);
			networkUnavailable = true;
		} catch (Exception ex){
			failed = true;
			AppUtils.logError(this.context, ex, "Readability Exception");
		}
		
		return null;
	}
	
	protected void deliverResult(Account account){		
		// Without a listener, no toast is shown either.
		if (this.listener != null){
			// Only one catch runs per fetch, so at most one flag is set and the order of these
			// checks picks which toast appears.
			if (failed == true){
				AppUtils.showReadabilityErrorToast(this.context);
				account = null;
			} else if (networkUnavailable == true){	
				AppUtils.showSignInRequiredToast(this.context);
				account = null;
			}
			this.listener.onResult(account);
		}		
	}

}
