/*
 * Once an animation ends, hides the pager fragment's web view and clears it. It then loads the
 * stored HTML as UTF-8 text with no base URL and scrolls back to the top.
 */
package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

class WebViewLoadListener implements Animation.AnimationListener {

	final FeedSummaryPagerFragment fragment;
	final String html;
	
	WebViewLoadListener(FeedSummaryPagerFragment fragment, String html) {
		this.fragment = fragment;
		this.html = html;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.webView.setVisibility(View.INVISIBLE);
		fragment.webView.clearView();
		fragment.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	    // Scrolling to the origin drops the scroll position left over from the previous content.
	    fragment.webView.scrollTo(0, 0);
	}
}
