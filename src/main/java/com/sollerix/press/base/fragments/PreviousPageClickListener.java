/*
 * Relays a click to the owning FeedSummaryFragment's navigate method; the fragment decides what
 * the value 1 means.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

/**
 * Passes 1 to navigate when this view is clicked.
 */
class PreviousPageClickListener implements View.OnClickListener {
	final FeedSummaryFragment fragment;

	PreviousPageClickListener(FeedSummaryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.navigate(1);
	}		
}
