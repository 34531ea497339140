/*
 * Starts Feedly sign-in and loads the signed-in account. performLogin runs FeedlyAuthAsyncTask on
 * the shared thread pool with a FeedlyAccountCallback, which routes any login prompt back through
 * this loader. loadAccount fetches the profile through FeedlyApi and turns its JSON into a
 * FeedlyAccount.
 */
package com.sollerix.press.base.feedly;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.LoginHelper;
import com.sollerix.press.base.sync.SyncCallback;
import com.sollerix.press.base.sync.feedly.model.FeedlyAccount;
import com.sollerix.press.base.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedlyAccountLoader extends LoginHelper {
	
	@Override
	public void performLogin(Activity activity, SyncCallback feedlyCallback) {
		new FeedlyAuthAsyncTask(activity, new FeedlyAccountCallback(this, feedlyCallback, activity))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Returns null whenever the request or the parsing fails. Only auth failures (LoggedException)
	 * are logged; feed and network failures are dropped silently.
	 */
	public FeedlyAccount loadAccount(Context context) {
		FeedlyAccount account = null;
		FeedlyApi api = new FeedlyApi(context);
		
		try {
			String profile = api.getProfile();
			account = parseAccount(context, profile);
		} catch (LoggedException e) {
			AppUtils.logError(context, e, "AuthException");
		} catch (FeedException e) {
		} catch (NetworkException ne) {}
		
		return account;
	}
	
	private FeedlyAccount parseAccount(Context context, String profile) {
		
		FeedlyAccount account = null;
		
		try {
			JSONTokener tokener = new JSONTokener(profile);
			JSONObject obj = (JSONObject)tokener.nextValue();
			// id is required, so a profile without it lands in the JSONException branch and yields
			// a null account. email is optional and stays null when absent.
			String id = obj.getString("id");
			String email = obj.has("email") ? obj.getString("email") : null;
			account = new FeedlyAccount(id, email);
		} catch (JSONException e) {
			String msg = "JSONException: "+profile;
			AppUtils.logError(context, e, msg);
		}
		
		return account;
	}
}
