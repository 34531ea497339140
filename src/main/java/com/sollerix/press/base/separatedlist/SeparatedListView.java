/*
 * Draws an extra, unattached header view over the list rows. onMeasure sizes it with the list's
 * specs, onLayout places it and calls updateHeader for the first visible position, and
 * dispatchDraw paints it over the rows while headerVisible is set. updateHeader unwraps a
 * HeaderViewListAdapter, asks the SeparatedCursorAdapter for the position's header state, binds
 * the section into the view, and may shift it upward. setPinnedHeaderView must be called first;
 * until then every step skips the header.
 */
package com.sollerix.press.base.separatedlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that pins the section header of its first visible row at the top; the next
 * section's header pushes it up. The adapter must be a SeparatedCursorAdapter.
 */
public class SeparatedListView extends ListView {

	private View headerView;
	private boolean headerVisible;
	/**
	 * Cached by onMeasure; updateHeader re-measures the header with exactly these sizes.
	 */
	private int headerWidth;
	private int headerHeight;
	private Context activityContext;

	public SeparatedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivityContext(Context context) {
		this.activityContext = context;
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		// a fading edge would fade the pinned header too
		setFadingEdgeLength(0);
		// A layout pass is needed so onMeasure sizes the new header before it is drawn.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// measureChild applies the list's padding to the specs, so the header fits inside the
			// padded width.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null) {
			// Placed at the top-left corner first; updateHeader may move it vertically right
			// after.
			headerView.layout(0, 0, headerWidth, headerHeight);
			updateHeader(getFirstVisiblePosition());
		}
	}

	public void updateHeader(int position) {
		if (headerView == null) return;
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// With any other adapter the method returns before touching headerVisible, so the previous
		// visibility stays.
		if (!(adapter instanceof SeparatedCursorAdapter)) return;
		SeparatedCursorAdapter separatedAdapter = (SeparatedCursorAdapter) adapter;
		// a footer row has no section
		int state = position < separatedAdapter.getCount() ? separatedAdapter.getHeaderState(position) : 0;
		int y = 0;
		if (state == 2) {
			// the next row starts a new section: its header pushes this one up
			View firstView = getChildAt(0);
			if (firstView != null && firstView.getBottom() < headerHeight) {
				// Example: a header height of 40 and a first-row bottom of 25 give y = -15, so the
				// header is drawn 15 px above the top. A bottom of 40 or more leaves y at 0.
				y = firstView.getBottom() - headerHeight;
			}
		}
		// Any nonzero state shows the header; only state 2 can shift it.
		headerVisible = state != 0;
		if (headerVisible) {
			separatedAdapter.bindSectionView(headerView, position, position);
			// the header is not attached, so new text is laid out here
			headerView.measure(MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
			headerView.layout(0, y, headerWidth, headerHeight + y);
		}
		// The header is drawn in dispatchDraw rather than as a child, so an explicit invalidate is
		// what repaints it.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after super.dispatchDraw, so it covers the rows beneath it.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
