/*
 * Listener for the fade-out animation of FeedSummaryPagerFragment's loading overlay; the start and
 * repeat events are ignored.
 */
package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the readability loading overlay once it has faded out.
 */
class HideOverlayAnimationListener implements Animation.AnimationListener {
	final FeedSummaryPagerFragment fragment;

	HideOverlayAnimationListener(FeedSummaryPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the faded overlay also gives up its layout space; when
		// there is no overlay, there is nothing to hide.
		if (fragment.loadingOverlay != null) fragment.loadingOverlay.setVisibility(View.GONE);
	}
}
