package com.sollerix.press.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ExternalLinkOpener;

/**
 * Keeps the activity's navigation, URL and loading state in step with the WebView.
 */
class FeedWebViewClient extends WebViewClient {
	
	final FeedWebViewActivity activity;
	
	FeedWebViewClient(FeedWebViewActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	    
		activity.updateNavigationButtons();
		// A true return means ExternalLinkOpener took the link and the WebView will not load it.
		return ExternalLinkOpener.openExternalLink(activity, url);
	} 	
	
	@Override 
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		// mobilizerEnabled is set before invalidateOptionsMenu so the rebuilt menu reflects the new
		// page type.
		activity.mobilizerEnabled = url.startsWith(AppUtils.getReaderBaseUrl(activity));
		activity.invalidateOptionsMenu();
		
		// Reader pages do not overwrite feedUrl, so it keeps the last non-reader address.
		if(!activity.mobilizerEnabled)
		{
			activity.feedUrl = url;
			activity.setShareUrl(url);
		}
		
		activity.updateNavigationButtons();
		activity.setRefreshState(true);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.updateNavigationButtons();
		activity.setRefreshState(false);
		activity.loadVideoScript();
		
		// As in the chrome client, the reader hook runs only when the mobilizer preference is 0.
		if (activity.mobilizerEnabled && PressPreferences.getMobilizer(activity) == 0)
		{
			activity.clickReadLink();
		}
	}
}
