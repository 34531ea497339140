/*
 * Connects Feed Wrangler to the shared LoginHelper flow: performLogin wraps the SyncCallback in a
 * FeedWranglerAuthListener and starts a FeedWranglerAuthTask, and parseAccessToken reads the token
 * out of a login reply.
 */
package com.sollerix.press.base.feedwrangler;

import android.app.Activity;
import android.content.Context;

import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.sync.LoginHelper;
import com.sollerix.press.base.sync.SyncCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedWranglerAuthenticator extends LoginHelper {

	private Context context;

	public FeedWranglerAuthenticator(Context context) {
		super();
		this.context = context;
	}

	/**
	 * This throws LoggedException when the body lacks access_token or has result "error".
	 * Unparseable JSON returns null.
	 */
	public static String parseAccessToken(String response) throws LoggedException {
		String accessToken = null;
		try {
			JSONObject jobject = (JSONObject) new JSONTokener(response).nextValue();
			if(jobject.has("access_token")
						&& !(jobject.has("result") && jobject.getString("result").equals("error"))) {
				accessToken = jobject.getString("access_token");
			} else {
				throw new LoggedException("Feed Wrangler : Authorization Error : Error code found : " + jobject.optString("result"));
			}
		} catch(JSONException e) {
			//do nothing
		}
		return accessToken;
	}

	@Override
	public void performLogin(Activity activity, SyncCallback callback) {
		FeedWranglerAuthCallback authListener = new FeedWranglerAuthListener(this, callback, activity);
		FeedWranglerAuthTask authTask = new FeedWranglerAuthTask(context, authListener);
		// execute returns at once; the outcome reaches the SyncCallback later through the
		// listener.
		authTask.execute();
	}
}
