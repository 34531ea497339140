/*
 * Finishes hiding the fragment's quick navigation menu when its hide animation ends. It clears
 * menuVisible, makes the menu invisible and sets its layout height to zero.
 */
package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class HideAnimationListener implements Animation.AnimationListener {
	final FeedSummaryFragment fragment;

	HideAnimationListener(FeedSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.menuVisible = false;
        fragment.quickNavMenu.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.quickNavMenu.getLayoutParams();
        // A zero height collapses the menu, so it no longer takes space in the RelativeLayout
        // while invisible.
        params.height = 0;
        fragment.quickNavMenu.setLayoutParams(params);
	}
}
