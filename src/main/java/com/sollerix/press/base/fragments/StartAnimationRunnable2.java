package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

class StartAnimationRunnable2 implements Runnable {
	final FeedSummaryPagerFragment pagerFragment;
	final View view;
	final Animation animation;
	
	StartAnimationRunnable2(FeedSummaryPagerFragment pagerFragment, View view, Animation animation) {
		this.pagerFragment = pagerFragment;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Starts the stored animation on its view when run; it must run on the UI thread.
		view.startAnimation(animation);
	}
}
