/*
 * Forwards WebView title and progress events to FeedWebViewActivity, updating its action bar
 * title, share subject, navigation buttons and refresh indicator.
 */
package com.sollerix.press.base;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FeedWebViewChromeClient extends WebChromeClient {
	
	final FeedWebViewActivity activity;
	
	FeedWebViewChromeClient(FeedWebViewActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override 
	public void onReceivedTitle(WebView view, String title) {
		
	   if (title != null)
	   {
		   activity.getActionBar().setTitle(title);
		   activity.setShareSubject(title);
	   }
	   
	   // FeedWebViewClient.onPageStarted sets mobilizerEnabled for reader pages; with mobilizer
	   // setting 0 the read frame is shown on each title event, null title or not.
	   if (activity.mobilizerEnabled && PressPreferences.getMobilizer(activity) == 0)
	   {
		   activity.showReadFrame();
	   }
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		activity.setLoadProgress(newProgress);
		activity.updateNavigationButtons();
		// Refresh stays on below 100 and turns off at exactly 100.
		activity.setRefreshState(newProgress < 100);
	}
}
