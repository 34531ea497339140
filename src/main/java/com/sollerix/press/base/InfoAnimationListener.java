/*
 * Acts only when the info panel's slide-out animation ends; start and repeat are ignored, so the
 * panel stays visible while it moves.
 */
package com.sollerix.press.base;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the image viewer's info panel once it has slid out.
 */
class InfoAnimationListener implements Animation.AnimationListener {
	/**
	 * The panel is read from the activity when the animation ends, not captured here.
	 */
	final FeedImageViewerActivity activity;

	InfoAnimationListener(FeedImageViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// fill-after left it drawn off the top; GONE also stops it taking touches
		activity.infoContainer.clearAnimation();
		activity.infoContainer.setVisibility(View.GONE);
	}
}
