/*
 * After a swiped row has animated back, this listener puts the row at offset 0 and refreshes it as
 * a row swipe, never a list swipe.
 */
package com.sollerix.press.base.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwipeResetAnimationListener extends AnimatorListenerAdapter {
	final FeedFragment fragment;
	final View view;
	
	SwipeResetAnimationListener(FeedFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
		
	@Override
	public void onAnimationEnd(Animator animation) {
		view.setTranslationX(0L);
		// false is passed instead of canNavigateBack because only a single row is ever reset this
		// way.
		fragment.updateRow(view, fragment.swipingLeft, true, false);
	}
}
