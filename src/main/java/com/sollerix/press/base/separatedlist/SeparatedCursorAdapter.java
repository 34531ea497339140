/*
 * Base for cursor adapters whose rows are grouped into sections. Subclasses fill separators and
 * implement bindSectionView. getHeaderState tells a caller how a pinned header should look at a
 * position, and as a scroll listener the adapter passes the first visible position to
 * SeparatedListView.updateHeader.
 */
package com.sollerix.press.base.separatedlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

public abstract class SeparatedCursorAdapter extends CursorAdapter implements AbsListView.OnScrollListener {
	public final static String TAG = SeparatedCursorAdapter.class.getSimpleName();
	
	/**
	 * Indexed by list position; a value of 1 marks a row that opens a new section.
	 */
	protected int[] separators;
	protected int headerCount = 0;
	
	SeparatedListCallback listener;
	
	int columnCount = 1;
	int rowCount = 1;
	
	boolean scrolling = false;
	
	public SeparatedCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}
	
	void setListener(SeparatedListCallback listener) {
		this.listener = listener;
	}

    /**
     * With separators {1,0,0,1}, position 2 gives 2 because separators[3] is 1. Position 3 gives 1
     * because index 4 is past the array. A null array always yields 1 for valid positions.
     */
    public int getHeaderState(int position) {
		// 0: nothing to show, 2: the next position starts a new section, 1: otherwise
    	int type;
		if (position < 0 || getCount() == 0) {
			type = 0;
		} else if (separators != null && position + 1 < separators.length && separators[position + 1] == 1) {
			type = 2;
		} else {
			type = 1;
		}
		return type;
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof SeparatedListView) {
			((SeparatedListView)view).updateHeader(firstVisibleItem);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
    
    public abstract void bindSectionView(View view, int section, int position);
}
