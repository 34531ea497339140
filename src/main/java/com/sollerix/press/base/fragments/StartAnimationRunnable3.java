package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

class StartAnimationRunnable3 implements Runnable {
	final FeedSummaryPagerFragment pagerFragment;
	final View view;
	final Animation animation;
	
	StartAnimationRunnable3(FeedSummaryPagerFragment pagerFragment, View view, Animation animation) {
		this.pagerFragment = pagerFragment;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Starts the stored animation when run, which must happen on the UI thread for View calls.
		view.startAnimation(animation);
	}
}
