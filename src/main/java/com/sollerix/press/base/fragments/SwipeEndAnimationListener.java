/*
 * Runs when a swipe animation ends. Unless reset is set, it settles the row, runs the read or star
 * action if the swipe triggered, and refreshes the row. In every case it clears the fragment's
 * swipe flags and re-enables the list.
 */
package com.sollerix.press.base.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sollerix.press.base.feed.FeedItemHolder;

class SwipeEndAnimationListener extends AnimatorListenerAdapter {
	final FeedFragment fragment;
	/**
	 * When true, only the swipe flags are cleared; the row is not touched.
	 */
	final boolean reset;
	final View view;
	
	SwipeEndAnimationListener(FeedFragment fragment, boolean reset, View view) {
		this.fragment = fragment;
		this.reset = reset;
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {

		if(!reset) {
			
			// A list-wide swipe from the edge does not snap a row or run an action.
			if(!fragment.canNavigateBack) {
				
				FeedItemHolder holder = (FeedItemHolder) view.getTag();
	
				// The row goes back to offset 0 before the action runs, so the refreshed row is
				// drawn at rest.
				view.setTranslationX(0L);
				
				// An action happens only when the swipe triggered and the row started at rest. A
				// swipingLeft swipe switches the read state; the other way switches the star.
				if(fragment.swipingLeft && fragment.actionTriggered && fragment.allowSwitch) {
					fragment.callbacks.onToggleRead(holder.itemId, holder.feedId, holder.serviceSubscriptionId, holder.statusCode);
				} else if(!fragment.swipingLeft && fragment.actionTriggered && fragment.allowSwitch) {
					fragment.adapter.toggleStarred(holder.feedId, holder.serviceSubscriptionId, holder);
				}
			}
			
			// Called for row swipes and list swipes alike, with the final swipe direction.
			fragment.updateRow(view, fragment.swipingLeft, true, fragment.canNavigateBack);
		}
		
		// allowSwitch is not cleared here; FeedTouchListener sets it again on the next ACTION_DOWN
		// when the row is at rest.
		fragment.swiping = false;
		fragment.canNavigateBack = false;
		fragment.animating = false;
		fragment.actionTriggered = false;
		
		// getView is null after the fragment's view is destroyed, and getListView cannot be used
		// then.
		if(fragment.getView() != null) {
			fragment.getListView().setEnabled(true);
		}
	}
}
