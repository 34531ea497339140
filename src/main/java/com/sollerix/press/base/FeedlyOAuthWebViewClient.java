/*
 * Watches navigation inside the OAuth WebView and hands the sign-in redirect to FeedlyAuthTask.
 */
package com.sollerix.press.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollerix.press.base.api.feedly.auth.FeedlyAuthTask;

import org.scribe.oauth.OAuthService;

class FeedlyOAuthWebViewClient extends WebViewClient {
	
	final FeedlyOAuthActivity activity;
	final OAuthService oauthService;
	
	FeedlyOAuthWebViewClient(FeedlyOAuthActivity activity, OAuthService service)
	{
		super();
		this.activity = activity;
		oauthService = service;
	}
			
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean returnValue = false;
		
	    if (url.startsWith("http://localhost")) 
	    {
	        FeedlyAuthTask authTask = new FeedlyAuthTask(activity, activity, oauthService, url);
	        authTask.execute();
	        
	        returnValue = true;
	    }
	    else
	    {
	    	returnValue = super.shouldOverrideUrlLoading(view, url);
	    }
	    
	    return returnValue;
	}
}
