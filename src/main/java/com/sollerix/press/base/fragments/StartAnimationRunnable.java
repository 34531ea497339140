/*
 * Holds a view and an animation so that starting the animation can be deferred as a Runnable, for
 * example by posting it to a view or a Handler.
 */
package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

class StartAnimationRunnable implements Runnable {
	final FeedSummaryPagerFragment pagerFragment;
	final View view;
	final Animation animation;
	
	StartAnimationRunnable(FeedSummaryPagerFragment pagerFragment, View view, Animation animation) {
		this.pagerFragment = pagerFragment;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
}
