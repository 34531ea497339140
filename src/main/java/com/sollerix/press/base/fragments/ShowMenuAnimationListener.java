/*
 * Animation listener that sets the fragment's menuVisible flag to true only when the show
 * animation ends, so the flag stays false while the menu is still sliding in.
 */
package com.sollerix.press.base.fragments;

import android.view.animation.Animation;

/**
 * Ends the slide-in of the quick navigation menu; the counterpart of HideAnimationListener.
 */
class ShowMenuAnimationListener implements Animation.AnimationListener {
	final FeedSummaryFragment fragment;

	ShowMenuAnimationListener(FeedSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.menuVisible = true;
	}
}
