/*
 * Passes every touch on the view it is attached to into the pager fragment's gesture detector, and
 * reports the detector's result as whether the touch was consumed.
 */
package com.sollerix.press.base.fragments;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
	final FeedSummaryPagerFragment fragment;

	PagerTouchListener(FeedSummaryPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public boolean onTouch(View view, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
