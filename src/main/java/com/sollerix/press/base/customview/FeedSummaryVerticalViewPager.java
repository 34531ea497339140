/*
 * dispatchTouchEvent records the drag start, direction and edge pushes from the real y values
 * before anything else sees the event, while onInterceptTouchEvent and onTouchEvent hand ViewPager
 * a copy with the coordinates swapped. onPageScrolled then repositions every child after
 * ViewPager's own scrolling and applies the transformer only to the page at rest.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The article pager, paging up and down: a ViewPager given touches with x and y swapped, whose
 * pages are moved back under the screen and stacked vertically as it scrolls. A drag past the
 * first or last article moves that page with the finger (VerticalPageTransformer).
 */
public class FeedSummaryVerticalViewPager extends ViewPager {

	boolean dragging;
	int currentPage;
	float lastY;
	float initialY;
	float dragThreshold;
	float minScale = 0.85f;
	int scrollDirection;
	float edgeTranslation;
	View edgeView;
	private final VerticalPageTransformer transformer;

	public FeedSummaryVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		transformer = new VerticalPageTransformer(this);
		dragThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
		// ViewPager's edge glow sits on the sideways edges, which are not the paging edges here,
		// so it is turned off.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			// Example: width 400, a page with left 400 and scrollX 200 gives 0.5; translationX
			// -200 brings it back to the screen's left edge and translationY of half its height
			// places it half a page below.
			float pagePosition = (page.getLeft() - getScrollX()) / (float) getWidth();
			// undo the sideways offset and stack the pages vertically instead
			page.setTranslationX(-pagePosition * page.getWidth());
			page.setTranslationY(pagePosition * page.getHeight());
			// Only a page exactly at rest, position 0.0, gets the transformer here.
			if (pagePosition == 0.0f && getAdapter() != null) transformer.transformPage(page, 0.0f);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = ev.getY();
				currentPage = getCurrentItem();
				break;
			case MotionEvent.ACTION_MOVE:
				lastY = ev.getY();
				dragging = true;
				scrollDirection = lastY > initialY ? 1 : 0;
				// the pager does not scroll past its ends, so the edge page is moved here
				View page = getCurrentPageView();
				boolean pastEdge = getAdapter() != null && ((currentPage == 0 && lastY > initialY)
						|| (currentPage == getAdapter().getCount() - 1 && lastY < initialY));
				if (page != null && pastEdge) transformer.transformPage(page, 0.0f);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (edgeView != null) {
					edgeView.animate().setDuration(250).translationY(0);
					edgeView = null;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Example: on a 400 by 800 pager a touch at (100, 400) reaches ViewPager as (200, 200);
		// the second swap maps (200, 200) back to (100, 400).
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// the children get the event as it came
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	// a vertical drag becomes the horizontal drag the ViewPager pages on
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
		return ev;
	}

	private View getCurrentPageView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLeft() == getScrollX()) return child;
		}
		return null;
	}
}
