/*
 * The code exchange and account lookup run on the background thread, and onPostExecute hands the
 * result to the callback on the UI thread. Every failure path returns null from doInBackground,
 * which onPostExecute treats as no result.
 */
package com.sollerix.press.base.api.feedly.auth;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.feedly.FeedlyAccountLoader;
import com.sollerix.press.base.service.feedly.FeedlyProfile;
import com.sollerix.press.base.service.feedly.oauth.FeedlyAuthCallback;
import com.sollerix.press.base.sync.feedly.model.FeedlyAccount;
import com.sollerix.press.base.util.AppUtils;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Finishes the Feedly sign-in from the OAuth redirect URL: the code in it is exchanged for tokens,
 * the access token is stored so the REST client can read /profile, and onAuthorized gets the
 * profile. A redirect without a code, a failed exchange or a failed profile read ends with no
 * call.
 */
public class FeedlyAuthTask extends AsyncTask<Void, Void, FeedlyProfile> {

	private Context context;
	private FeedlyAuthCallback callback;
	private OAuthService service;
	private String url;

	public FeedlyAuthTask(Context context, FeedlyAuthCallback callback, OAuthService service, String url) {
		this.context = context;
		this.callback = callback;
		this.service = service;
		this.url = url;
	}

	@Override
	protected FeedlyProfile doInBackground(Void... params) {
		try {
			// A redirect ending in ?code=abc gives "abc"; a missing parameter returns null and the
			// task ends with no callback.
			String code = Uri.parse(url).getQueryParameter("code");
			if (code == null) return null;

			// No request token is passed, only the code as the verifier.
			Token token = service.getAccessToken(null, new Verifier(code));
			// The raw token response is parsed as JSON; a reply that is not a JSON object fails
			// the cast and lands in the catch.
			JSONObject tokenJson = (JSONObject) new JSONTokener(token.getRawResponse()).nextValue();
			// refreshToken stays null when the response has no refresh_token field.
			String refreshToken = tokenJson.optString("refresh_token", null);

			// FeedlyApi reads the access token from the store.
			AppUtils.saveCredentials(context, new StringFieldsBuilder().setToken(token.getToken()));
			FeedlyAccount account = new FeedlyAccountLoader().loadAccount(context);
			if (account == null) return null;

			return new FeedlyProfile(account.getId(), account.getEmail(), token.getToken(), refreshToken);
		} catch (Exception e) {
			// Any exception, from the network, parsing or storage, is logged and ends the task
			// with no callback.
			AppUtils.logError(context, e, "FeedlyAuthTask");
			return null;
		}
	}

	@Override
	protected void onPostExecute(FeedlyProfile profile) {
		if (profile != null) callback.onAuthorized(profile);
	}
}
