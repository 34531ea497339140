/*
 * Runs Feedly sign-in inside a WebView using the Scribe OAuth library. onCreate builds an
 * OAuthService from FeedlyApi, the fixed callback and the subscriptions scope, and loads its
 * authorization page. FeedlyOAuthWebViewClient gets the service and this activity as the
 * FeedlyAuthCallback. onAuthorized stores the profile's credentials, asks for an immediate sync
 * and a favicon recache, and returns to HomeActivity.
 */
package com.sollerix.press.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;

import com.sollerix.press.base.service.feedly.FeedlyProfile;
import com.sollerix.press.base.service.feedly.oauth.FeedlyApi;
import com.sollerix.press.base.service.feedly.oauth.FeedlyAuthCallback;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.util.AppUtils;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class  FeedlyOAuthActivity extends PressActivity implements FeedlyAuthCallback {

	private final String callbackUrl;
	private final String scopeUrl;
	private final Token token;
	
	public FeedlyOAuthActivity() {
		callbackUrl = "http://localhost";
		// The scope host comes from the "press.feedly.url" system property, with the default used
		// when it is unset, and "/subscriptions" is appended to either.
		scopeUrl = System.getProperty("press.feedly.url", "https://cloud.feedly.com") + "/subscriptions";
	    // The token is always null and is passed unchanged to getAuthorizationUrl.
	    token = null;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(LayoutIds.feedly_oath_webview);

		OAuthService service = new ServiceBuilder()
									.provider(new FeedlyApi(this))
									.apiKey("YOUR_FEEDLY_CLIENT_ID")
									.apiSecret("YOUR_FEEDLY_CLIENT_SECRET")
									.callback(callbackUrl)
									.scope(scopeUrl)
									.build();
		String authUrl = service.getAuthorizationUrl(token); 
		
		WebView webView = (WebView) findViewById(ViewIds.feedly_oauth_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FeedlyOAuthWebViewClient(this, service));
		webView.loadUrl(authUrl);		
	}

	@Override
    public void onAuthorized(FeedlyProfile profile) {
		AppUtils.saveCredentials(this, new StringFieldsBuilder()
				.setUserId(profile.getUserId())
				.setLogin(profile.getEmail())
				.setToken(profile.getAccessToken())
				.setRefreshToken(profile.getRefreshToken())
				);
		// HomeActivity.onResume reads this flag, clears it and starts a sync, so the new account
		// syncs as soon as the home screen returns.
		PressPreferences.setSyncImmediately(this, true);
		PressPreferences.setRecacheFavicons(this, true);
		Intent intent = new Intent(FeedlyOAuthActivity.this, HomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and removes everything above
		// it; finish() then removes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);		
		finish();
    }
	
}
