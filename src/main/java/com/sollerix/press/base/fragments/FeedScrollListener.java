/*
 * Passes list scroll events to the feed fragment: scrolling blocks row swipes, and scroll
 * positions are forwarded to the feed adapter.
 */
package com.sollerix.press.base.fragments;

import android.widget.AbsListView;

class FeedScrollListener implements AbsListView.OnScrollListener {
	final FeedFragment fragment;
	
	FeedScrollListener(FeedFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle sets swipeCancelled, which makes FeedTouchListener ignore
		// touches; going back to idle clears it.
		fragment.swipeCancelled = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? true : false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The adapter may not be set yet, so scroll positions are forwarded only once it exists.
		if(fragment.adapter != null) {
			fragment.adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
