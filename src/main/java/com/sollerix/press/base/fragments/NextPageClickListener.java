/*
 * Relays a click to the owning FeedSummaryFragment's navigate method; the fragment decides what
 * the value 2 means.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

/**
 * Passes 2 to navigate when this view is clicked.
 */
class NextPageClickListener implements View.OnClickListener {
	final FeedSummaryFragment fragment;
	
	NextPageClickListener(FeedSummaryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.navigate(2);
	}	
}
