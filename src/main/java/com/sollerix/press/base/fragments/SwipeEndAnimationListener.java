package com.sollerix.press.base.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sollerix.press.base.feed.FeedItemHolder;

/**
 * Finishes a swipe animation and clears all swipe state.
 */
class SwipeEndAnimationListener extends AnimatorListenerAdapter {
	final FeedFragment fragment;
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
			
			// Only row swipes snap back and act. A whole-list swipe skips this.
			if(!fragment.swipingList) {
				
				FeedItemHolder holder = (FeedItemHolder) view.getTag();
	
				view.setTranslationX(0L);
				
				// An action happens only when the swipe triggered and the row started at rest. A
				// right swipe applies read state; a left swipe marks the feed read.
				if(fragment.swipeRight && fragment.swipeTriggered && fragment.wasAtRest) {
					fragment.readStateHandler.applyReadState(holder.itemId, holder.feedId, holder.serviceSubscriptionId, holder.statusCode);
				} else if(!fragment.swipeRight && fragment.swipeTriggered && fragment.wasAtRest) {
					fragment.feedAdapter.markFeedRead(holder.feedId, holder.serviceSubscriptionId, holder);
				}
			}
			
			FeedFragment.finishSwipe(fragment, view, fragment.swipeRight, true, fragment.swipingList);
		}
		
		fragment.swiping = false;
		fragment.swipingList = false;
		fragment.animating = false;
		fragment.swipeTriggered = false;
		
		// getListView needs the fragment's view, so the list is re-enabled only while that view
		// exists.
		if(fragment.getView() != null) {
			fragment.getListView().setEnabled(true);
		}
	}
}
