/*
 * Turns touch events on feed rows, or on the whole list, into horizontal swipes, taps and a swipe
 * from the left edge that closes the activity. On ACTION_DOWN it records the start point and picks
 * row or list mode. ACTION_MOVE starts a swipe once the drag passes the touch slop and reports
 * each offset to the fragment. ACTION_UP either animates the swipe to its end or back to rest,
 * treats an unmoved row as a click, or closes the activity. All swipe state lives in flags on
 * FeedFragment, which SwipeEndAnimationListener clears when an animation ends.
 */
package com.sollerix.press.base.fragments;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.sollerix.press.base.PressActivity;
import com.sollerix.press.base.feed.FeedAdapter;

class FeedTouchListener implements View.OnTouchListener {
	final FeedFragment fragment;
	/**
	 * Starts at -1 so the system touch slop is read once, on the first touch.
	 */
	private int touchSlop;
	/**
	 * X position of the last ACTION_DOWN, relative to the touched view; every deltaX is measured
	 * from it.
	 */
	float downX;
	
	FeedTouchListener(FeedFragment fragment) {
		this.fragment = fragment;
		this.touchSlop = -1;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// Defaults to consumed; a branch that leaves the gesture to the list sets it to false.
		boolean consumed = true;
		
		// While the list is scrolling, every touch goes to the list.
		if(fragment.swipeCancelled) 
			return false;
		
		// The whole list moves when the gesture started at the left edge; otherwise only the
		// touched row moves. The flag read here was set by the last ACTION_DOWN.
		View swipeView = fragment.canNavigateBack ? fragment.getListView() : view;
		
		if(touchSlop < 0) {
			touchSlop = ViewConfiguration.get(fragment.getActivity()).getScaledTouchSlop();
		}
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				if(fragment.animating) {
					break;
				}
				// Touching a different row snaps the previously swiped row back. Touching the same
				// row while it is at rest clears the old flags and allows a new action.
				if(fragment.swipedView != view) {
					fragment.resetSwipe(fragment.swipedView);
				} else if(view.getTranslationX() == 0) {
					fragment.swiping = false;
					fragment.canNavigateBack = false;
					fragment.animating = false;
					fragment.actionTriggered = false;
					fragment.allowSwitch = true;
				}
				
				downX = event.getX();
				// a touch starting near the left edge swipes the whole list
				fragment.canNavigateBack = (downX < touchSlop * 2) ? true : false;
				
				if(!fragment.canNavigateBack) {
					view.setPressed(true);
				}
				
				if (fragment.velocityTracker == null) {
					fragment.velocityTracker = VelocityTracker.obtain();
                } else {
                	fragment.velocityTracker.clear();
                }
				
				fragment.velocityTracker.addMovement(event);
				break;
			}
			case MotionEvent.ACTION_UP : {

				view.setPressed(false);
				
				if(fragment.animating) 
					break;
				
				// Only a gesture with a live tracker that is on a row, or on the list in edge
				// mode, is handled here; anything else goes back to the list.
				if(fragment.velocityTracker != null 
					&& (fragment.getListView() != view || fragment.canNavigateBack)) {

					// A list swipe from the edge that has reached its trigger closes the activity
					// instead of animating.
					if(fragment.swiping 
						&& fragment.canNavigateBack 
						&& fragment.actionTriggered) {
						((PressActivity) fragment.getActivity()).closeActivity();
						break;
					}
					
					// getX is relative to the view, which has already moved by its translation, so
					// adding the translation gives the finger's distance from downX.
					float deltaX = event.getX() + swipeView.getTranslationX() - downX;
					float deltaXAbs = Math.abs(deltaX);
					if(fragment.swiping) {

						boolean triggered = false;
						float finish = 0L;
						
						// Example with width 600 and rowWeightSum 4: the swipe triggers past 300
						// px and settles at ±300. A right swipe also needs the adapter to allow
						// swiping.
						if(deltaXAbs > swipeView.getWidth() / (fragment.rowWeightSum / 2)
							&& !fragment.allowSwitch
							&& !fragment.canNavigateBack
							&& (!fragment.swipingLeft
								|| (fragment.swipingLeft && fragment.adapter.isUnreadOnly()))) {
							finish = deltaX < 0 ? -swipeView.getWidth() / (fragment.rowWeightSum / 2) : swipeView.getWidth() / (fragment.rowWeightSum / 2);
							triggered = true;
						}
						
						// This works out to 400 * deltaXAbs / width, cast to whole milliseconds: a
						// 150 px drag on a 600 px row animates for 100 ms.
						long time = (int) (400 * (1 - (1 - deltaXAbs / swipeView.getWidth())));
						
						fragment.animateSwipe(swipeView, finish, time, triggered);
						
					} else {
						// If the touch never became a swipe and the row is at rest, it counts as a
						// click. Otherwise the row slides back to 0 without an action.
						if(view.getTranslationX() == 0) {
							fragment.onClick(view);
						} else {
							long time = (int) (400 * (1 - (1 - deltaXAbs / swipeView.getWidth())));
							
							fragment.animateSwipe(view, 0L, time, false);						
						}						
					}

					// The tracker is released after each completed gesture, and the next
					// ACTION_DOWN obtains a new one.
					fragment.velocityTracker.recycle();
					fragment.velocityTracker = null;
					
				} else {
					consumed = false;
				}
				
				break;
			}
			case MotionEvent.ACTION_CANCEL : {
				// A cancelled gesture puts the view back at offset 0 without an action.
				fragment.onSwipeMove(swipeView, 0, false);
				if (fragment.velocityTracker != null) fragment.velocityTracker.recycle();
				fragment.velocityTracker = null;
				break;
			}
			case MotionEvent.ACTION_MOVE : {

				if(fragment.animating) 
					break;
				
				if(fragment.velocityTracker != null 
					&& (fragment.getListView() != view || fragment.canNavigateBack)) {
					
					fragment.velocityTracker.addMovement(event);
					float deltaX = event.getX() + swipeView.getTranslationX() - downX;
					float deltaXAbs = Math.abs(deltaX);

					// The swipe starts once the drag is past the touch slop, and its direction is
					// fixed at that moment: swipingLeft is set when deltaX is positive.
					if(!fragment.swiping && deltaXAbs > touchSlop) {
						fragment.swiping = true;
						fragment.swipingLeft = deltaX > 0 ? true : false;

						// The row is prepared for the swipe only when it starts from rest, not
						// when a moved row is grabbed again.
						if(swipeView.getTranslationX() == 0L) {
							fragment.updateRow(swipeView, fragment.swipingLeft, false, fragment.canNavigateBack);
						}
						
						// Stops the list from intercepting the rest of the gesture, so a vertical
						// drift cannot turn the swipe into a scroll.
						fragment.getListView().requestDisallowInterceptTouchEvent(true);
						fragment.swipedView = view;
						((FeedAdapter) fragment.getListAdapter()).setSwipedView(fragment.swipedView);
					}
					
					if(fragment.swiping) {
						
						view.setPressed(false);
						
						float finalDeltaX = deltaX;
						
						// dampen the drag past the threshold when the whole list is swiped
						if(fragment.canNavigateBack && (deltaXAbs > (swipeView.getWidth() / fragment.rowWeightSum))) {
							float swipingListBump = (swipeView.getWidth() / fragment.rowWeightSum);
							float finalDeltaXAbsRemainder = deltaXAbs - swipingListBump;
							float finalDeltaXRemainder = finalDeltaXAbsRemainder / fragment.rowWeightSum;
							finalDeltaX = swipingListBump + finalDeltaXRemainder;
						}
						
						fragment.onSwipeMove(swipeView, finalDeltaX, fragment.isFling());
					}
				
				} else {
					consumed = false;
				}
				
				break;
			}
			// Other actions are not consumed and reach the list.
			default : consumed = false;
		}
		
		return consumed;
	}
}
