/*
 * Toggles readability mode on whichever pager page is currently shown when the view is clicked.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

class PagerFragmentClickListener implements View.OnClickListener {
	final FeedSummaryFragment fragment;

	PagerFragmentClickListener(FeedSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		FeedSummaryPagerFragment currentPagerFragment = this.fragment.getCurrentPagerFragment();
		// When no page is current, the click does nothing.
		if (currentPagerFragment != null) {
			currentPagerFragment.toggleReadabilityMode(null);
		}
	}
}
