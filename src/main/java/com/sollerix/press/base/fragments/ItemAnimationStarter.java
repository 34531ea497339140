package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * A runnable that starts the given animation on the view when run.
 */
class ItemAnimationStarter implements Runnable {
	final FeedFragment fragment;
	final View view;
	final Animation animation;
	
	ItemAnimationStarter(FeedFragment fragment, View view, Animation animation) {
		this.fragment = fragment;
		this.view = view;
		this.animation = animation;
	}
	
	@Override
	public void run() {
		view.startAnimation(animation);
	}
}
