/*
 * dispatchTouchEvent sees every touch before ViewPager does: down records the start x and page, a
 * move updates direction and pushes an edge page through the transformer, and up or cancel
 * animates edgeView back and clears it. The transformer is built with this pager.
 */
package com.sollerix.press.base.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The article pager, paging sideways. A drag past the first or last article moves that page
 * with the finger (HorizontalPageTransformer) and lets it spring back on release.
 */
public class FeedSummaryHorizontalViewPager extends ViewPager {

	boolean dragging;
	int currentPage;
	float lastX;
	float initialX;
	float minScale = 0.85f;
	int scrollDirection;
	float edgeTranslation;
	View edgeView;
	private final HorizontalPageTransformer transformer;

	public FeedSummaryHorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		transformer = new HorizontalPageTransformer(this);
		setPageTransformer(false, transformer);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialX = lastX = ev.getX();
				// Captured at down, so the edge test keeps using the page the drag started on.
				currentPage = getCurrentItem();
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = ev.getX();
				dragging = true;
				// 1 when the finger is right of where it went down, otherwise 0, including no
				// movement.
				scrollDirection = lastX > initialX ? 1 : 0;
				// the pager does not scroll past its ends, so the edge page is moved here
				View page = getCurrentPageView();
				// Example: with 10 articles, currentPage 9 and the finger going from x 300 to 150,
				// the drag is past the last article; a null adapter never counts.
				boolean pastEdge = getAdapter() != null && ((currentPage == 0 && lastX > initialX)
						|| (currentPage == getAdapter().getCount() - 1 && lastX < initialX));
				if (page != null && pastEdge) transformer.transformPage(page, 0.0f);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (edgeView != null) {
					edgeView.animate().setDuration(250).translationX(0);
					edgeView = null;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private View getCurrentPageView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLeft() == getScrollX()) return child;
		}
		return null;
	}
}
