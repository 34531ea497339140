/*
 * Detects a left-to-right swipe and closes the current PressActivity. Limits are set in
 * density-independent units and converted to pixels once in the constructor. onScroll and onFling
 * reject leftward or mostly vertical motion before checking them. Any exception, such as a context
 * that is not a PressActivity, is swallowed and the gesture is not consumed.
 */
package com.sollerix.press.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	// Swipe distance and velocity thresholds, scaled by screen density.
	private int maxScrollOffset;
	private int maxFlingOffset;
	private int minSwipeDistance;
	private int minFlingVelocity;

	// Reference to our context.
	private Context context;

	public SwipeGestureListener(Context context) {

		this.context = context;
		
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		
		// densityDpi/160 converts dp to px: at 320 dpi the limits are a 160 px swipe, 40 px scroll
		// drift, 80 px fling drift and 300 px/s velocity.
		minSwipeDistance = (int)(metrics.densityDpi * 80 / 160f);
		maxScrollOffset = (int)(metrics.densityDpi * 20 / 160f);
		maxFlingOffset = (int)(metrics.densityDpi * 40 / 160f);
		minFlingVelocity = (int)(metrics.densityDpi * 150 / 160f);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		try { 
			int horizontalDifference = (int)e2.getX() - (int)e1.getX();
			int verticalDifference = Math.abs((int)e1.getY() - (int)e2.getY());

			if (horizontalDifference < 0) { // right to left
				return false;
			}
			
			// distanceX is the previous x minus the current x, so a positive value means the
			// latest step moved left.
			if (distanceX > 0) {
				return false;
			}
			
			// Rejects a step whose vertical part is more than half its horizontal part.
			if (Math.abs(distanceY) * 2 > Math.abs(distanceX)) {
				return false;
			}
			
			if (verticalDifference * 2 > horizontalDifference) {
				return false;
			}
			
			// At 320 dpi, 200 px right with 30 px drift passes the half-ratio test and closes,
			// since 200 > 160 and 30 < 40.
			if (horizontalDifference > minSwipeDistance && verticalDifference < maxScrollOffset) {
				((PressActivity)context).closeActivity();
				return true;
			}
		} 
		catch (Exception e) {
			// nothing
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    try { 
	        int horizontalDifference = (int)e2.getX() - (int)e1.getX();
	        int verticalDifference = Math.abs((int)e1.getY() - (int)e2.getY());

	        if (horizontalDifference < 0) { // right to left
				return false;
	        }
	        
	        if (verticalDifference * 2 > horizontalDifference) {
				return false;
	        }
	        
	        if (verticalDifference > maxFlingOffset) {
	        	return false;
	        }
	        
	        if (horizontalDifference >  minSwipeDistance && Math.abs(velocityX) > minFlingVelocity) {
				((PressActivity)context).closeActivity();
				return true;
	        }
	    } 
	    catch (Exception e) {
	        // nothing
	    }

		return false;
	}
}
