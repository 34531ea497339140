/*
 * Shows a feed article's web page in a WebView, with back, forward, refresh/stop and reader-mode
 * menu items. onCreate reads the URL, the title and the initial reader-mode flag from the extras,
 * then configures the WebView with FeedWebViewClient and FeedWebViewChromeClient, both built with
 * this activity. The first page load goes through loadFeedUrl, which adds the reader prefix from
 * AppUtils when reader mode is on. The package-private methods further down set progress, refresh
 * state and navigation buttons and inject page scripts. The loading flag set by setRefreshState
 * decides whether the refresh item stops or reloads. Menu items are rebuilt on each
 * onCreateOptionsMenu, so every setter null-checks them.
 */
package com.sollerix.press.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.sollerix.press.base.menu.MenuHelper;
import com.sollerix.press.base.util.ArticleHtml;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;

public class FeedWebViewActivity extends PressActivity {
	
	private WebView webView;
	String feedUrl;
	/**
	 * The value last passed to setRefreshState; onCreateOptionsMenu reads it to restore the icon,
	 * and the refresh item reads it to choose between stop and reload.
	 */
	private boolean loading = false;
	/**
	 * Starts from the "init_with_mobilizer" extra (false when absent) and is flipped by menu item
	 * 14.
	 */
	boolean mobilizerEnabled = false;
	private MenuItem backItem;
	private MenuItem forwardItem;
	private MenuItem refreshItem;
	
	@Override
	public void onStart() {
		super.onStart();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimResources.fade_in, AnimResources.fade_out);
	}
		
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// A transparent window background means only the layout draws behind the page.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
		setContentView(LayoutIds.feed_webview);
		
		// getExtras() must be non-null here, as in the other viewers; a missing "feed_url" leaves
		// feedUrl null, which disables the reader-mode toggle.
		feedUrl = getIntent().getExtras().getString("feed_url");		
		String feedTitle = getIntent().getExtras().getString("feed_title");
		mobilizerEnabled = getIntent().getExtras().getBoolean("init_with_mobilizer");
		
		// A null title becomes "" so that both the action bar and the share subject receive text
		// rather than null.
		if (feedTitle == null) {
			feedTitle = "";
		}
		
		getActionBar().setTitle(feedTitle);
		
		webView = (WebView)findViewById(ViewIds.feed_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Before API 17 page script reaches every public method of the object, through reflection too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Page script sees this object as the global "FeedSummaryPagerFragment"; below API 17
			// nothing is exposed under that name.
			webView.addJavascriptInterface(new YoutubeVideoInterface(this), "FeedSummaryPagerFragment");									
		}
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Wide viewport together with overview mode opens desktop-width pages zoomed out to fit
		// the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new FeedWebViewClient(this));
		webView.setWebChromeClient(new FeedWebViewChromeClient(this));
		
		// The first load starts only after both clients are set, so it passes through them from
		// the beginning.
		loadFeedUrl(feedUrl, mobilizerEnabled);
		
		setShareSubject(feedTitle);
		setShareUrl(feedUrl);
							
		// Sets the up action to have extra padding
		ImageView upView = (ImageView)findViewById(android.R.id.home);
		upView.setPadding(7, 0, 7, 0);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs back/forward enablement with the WebView history on each resume; before the
		// menu exists, the items are null and the setters do nothing.
		updateNavigationButtons();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		setOptionsMenu(menu);
		menu.clear();
		
		ArrayList<Integer> hiddenItemIds = new ArrayList<Integer>();
		
		hiddenItemIds.add(0);
		hiddenItemIds.add(5);
		hiddenItemIds.add(6);

		ArrayList<Integer> overflowItemIds = new ArrayList<Integer>(); 
		overflowItemIds.add(1);
		
		backItem = menu.add(Menu.NONE, 11, 0, getString(StringResourceIds.menu_item_back));
		backItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		backItem.setIcon(DrawableIds.webview_back);
		// Items are recreated disabled on every menu rebuild, including the one that
		// invalidateOptionsMenu triggers, until updateNavigationButtons runs again.
		setBackEnabled(false);
		
		forwardItem = menu.add(Menu.NONE, 12, 1, getString(StringResourceIds.menu_item_forward));
		forwardItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		forwardItem.setIcon(DrawableIds.webview_forward);
		setForwardEnabled(false);
		
		refreshItem = menu.add(Menu.NONE, 13, 2, getString(StringResourceIds.menu_item_refresh));
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Restores the stop or refresh icon from the saved flag, so a rebuild during a load keeps
		// the stop icon.
		setRefreshState(loading);
		
		// The title reflects the current mode; the toggle handler calls invalidateOptionsMenu so
		// that this label is rebuilt.
		MenuItem mobilizerItem = menu.add(Menu.NONE, 14, 3, mobilizerEnabled ?
				getString(StringResourceIds.menu_item_mobilizer_enabled) : getString(StringResourceIds.menu_item_mobilizer_disabled));
		mobilizerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				
		MenuHelper.addMenuItems(menu, hiddenItemIds, overflowItemIds, this, false);	

		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true, so this activity's own ids report handled even when the action is a
		// no-op, such as back with no history.
		boolean handled = true;

		switch (item.getItemId()) {			
			case 11:
			{				
				if(webView.canGoBack()) {
					// Stops any page still loading before moving through the history.
					webView.stopLoading();
					webView.goBack();										
				}
			}
			break;
			case 12:
			{				
				if(webView.canGoForward()) {
					webView.stopLoading();
					webView.goForward();										
				}
			}
			break;
			case 13:
			{
				// getUrl() can be null or empty before any page has loaded, and in that case the
				// item does nothing.
				String url = webView.getUrl();
				if (url != null && url.length() > 0) {
					// While loading, the item acts as stop; otherwise it reloads the current URL
					// through loadUrl.
					if(this.loading) {
						webView.stopLoading();
					}
					else {
						webView.stopLoading();
						webView.loadUrl(url);
					}
				}						
			}
			break;
			case 14:
			{
				// The toggle reloads the original feed URL, not the page currently shown, so any
				// navigation inside the WebView is dropped; for example, feed X in reader mode
				// loads the reader prefix followed by X.
				if(feedUrl != null) {
					mobilizerEnabled = !mobilizerEnabled;
					invalidateOptionsMenu();
					loadFeedUrl(feedUrl, mobilizerEnabled);
				}
			}
			break;
			default:
				handled = super.onOptionsItemSelected(item);						
		}		
		
		return handled;
	}
		
	@Override
	public void onDestroy() {
		// The WebView is detached from its parent, which must be a RelativeLayout, and emptied
		// before destroy() is called.
		if (webView != null) {
			RelativeLayout layout = (RelativeLayout) webView.getParent();
			layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
	
	private void setBackEnabled(boolean enabled) {
		if(backItem != null) {
			if(enabled) {
				backItem.setEnabled(true);
				// Alpha runs from 0 to 255: 255 draws the icon fully, and the disabled state uses
				// 75 to dim it.
				backItem.getIcon().setAlpha(255);
			}
			else {
				backItem.setEnabled(false);
				backItem.getIcon().setAlpha(75);
			}
		}
		
	}
		
	/**
	 * The parameter hides the field, so prefixing changes only the local copy; the field keeps the
	 * raw URL, and each toggle starts again from it.
	 */
	private void loadFeedUrl(String feedUrl, boolean mobilized) {		
		if (webView != null) {
			if (mobilized) {
				feedUrl = AppUtils.getReaderUrlPrefix(this) + feedUrl;
			}
			webView.loadUrl(feedUrl);
		}
	}
	
	private void setForwardEnabled(boolean enabled) {
		if(forwardItem != null) {
			if(enabled) {
				forwardItem.setEnabled(true);
				forwardItem.getIcon().setAlpha(255);
			}
			else {
				forwardItem.setEnabled(false);
				forwardItem.getIcon().setAlpha(75);
			}
		}
	}
	
	/**
	 * Looks the bar up on every call; any value below 100 makes it opaque again, and 100 fades it
	 * out over 300 ms, with fill-after keeping it invisible.
	 */
	void setLoadProgress(int progress) {
		
		ProgressBar progressBar = (ProgressBar)findViewById(ViewIds.feed_progressbar);
		if(progressBar != null) {
			if(progress < 100) {				
				progressBar.setAlpha(1.0f);
				progressBar.setProgress(progress);
			}
			else {
				progressBar.setProgress(progress);
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setFillAfter(true);
				anim.setDuration(300);
				progressBar.startAnimation(anim);
			}
		}
	}
	
	void setRefreshState(boolean loading) {
		this.loading = loading;
		if(refreshItem != null) {
			if(this.loading) {
				refreshItem.setIcon(DrawableIds.webview_stop);
			}
			else {
				refreshItem.setIcon(DrawableIds.webview_refresh);
			}
		}
	}

	/**
	 * Does not check webView for null, so it may only run after onCreate.
	 */
	final void updateNavigationButtons() {	
		setBackEnabled(webView.canGoBack());
		setForwardEnabled(webView.canGoForward());		
	}
	
	final void loadVideoScript() {
		if (webView != null) {
			// A "javascript:" URL runs the script in the page currently loaded instead of
			// navigating away.
			webView.loadUrl("javascript:" + buildVideoScript());
		}
	}

	final void showReadFrame() {
		if (webView != null) {
			// Registers a DOMContentLoaded listener that hides "web-frame" and "read-bar" and
			// shows "read-frame", so it only takes effect if injected before that event fires.
			String script = "javascript:document.addEventListener('DOMContentLoaded', function(event){ document.getElementById('web-frame').style.display = 'none'; document.getElementById('read-bar').style.display = 'none'; document.getElementById('read-frame').style.display = 'block'; }, false);";
			webView.loadUrl(script);
		}
	}
	
	final void clickReadLink() {
		if (webView != null) {
			// Depends on the page itself defining $, since this script loads no library.
			webView.loadUrl("javascript:$('#read-link').click();");
		}
	}
	
	private String buildVideoScript() {
		// If the page already has window.$, findVideos runs at once; otherwise a jQuery script tag
		// is appended and findVideos runs from onload or from onreadystatechange once the state is
		// "complete" or "loaded".
		String findVideos = "window.$ && findVideos() || (function() {" +
		        							 "var pressJquery = document.createElement('script');"  +
		        							 "pressJquery.setAttribute('type','text/javascript');" +
		        							 "pressJquery.setAttribute('src','http://ajax.googleapis.com/ajax/libs/jquery/1.9.0/jquery.min.js');" +
		        							 "pressJquery.onload = findVideos;" +
		        							 "pressJquery.onreadystatechange = function() {" +
		        							 		"if (this.readyState == 'complete' || this.readyState == 'loaded') findVideos();" +
		        							 "};" +
		        							 "(document.getElementsByTagName('head')[0] || document.documentElement).appendChild(pressJquery);" + 
		        							 "})();";
		String findVideosFunction = "function findVideos() {" +
						        		"findNewYoutubeEmbeds();" +
						        		"findOldYoutubeEmbeds();" +
						        	"}";
		// All three parts form one script, and function declarations are hoisted, so findVideos
		// exists when the first expression runs; the ArticleHtml part must supply the two
		// find*Embeds functions that findVideos calls.
		return findVideos + ArticleHtml.getYoutubeScript(AppUtils.isPhone(this), false) + findVideosFunction;
	}
	
}
