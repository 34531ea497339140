/*
 * Supplies a pager with one FeedSummaryPagerFragment per article row of a cursor, keyed by the
 * row's _id. swapCursor replaces the cursor, caches the _id column, raises a refresh count that is
 * passed to each new fragment, and notifies the pager. getItemPosition then looks up each existing
 * fragment's article in the new cursor, so a page either keeps its place or is dropped.
 * updateFragments pushes refreshes into fragments that already exist, and several base calls log
 * their exceptions instead of throwing them.
 */
package com.sollerix.press.base.feed;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.fragments.FeedSummaryPagerFragment;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;

public class FeedPagerAdapter extends FragmentListPagerAdapter {
    
    private FeedActivity activity;
    private Cursor cursor;
    private int idColumn;
    /**
     * Starts at -1, so the first non-empty cursor raises it to 0; each later non-empty swap adds
     * 1.
     */
    private int refreshCount;
    private boolean needsRefresh;
    
    public FeedPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The context must be a FeedActivity or the cast fails; getItem asks it for the summary
        // fragment.
        this.activity = (FeedActivity) context;
        this.refreshCount = -1;
    }
    
    @Override
    public Fragment getItem(int position) {
    	Long idValue = null;
		Fragment fragment = null;
    	
    	if (cursor != null) {
    		// idValue stays null when the position has no row, and a fragment is still created.
    		if (cursor != null && cursor.moveToPosition(position)) {
                int idColumn = cursor.getColumnIndex("_id");
                idValue = cursor.getLong(idColumn);
            }
    		
    		fragment = FeedSummaryPagerFragment.newInstance(idValue, activity.getSummaryFragment(), refreshCount);
    	}

		// Null when no cursor has been set.
		return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (cursor != null) {
        	count = cursor.getCount();
        }
        return count;
    }

    public void swapCursor(Cursor data, boolean isRefreshing) {
        this.cursor = data;
        // needsRefresh is cleared on every swap. A null or empty cursor leaves the refresh count
        // and column index unchanged. An empty one still notifies, so the pager drops its pages; a
        // null one comes only as the list's loader is destroyed with the screen, and does not.
        needsRefresh = false;
        
        if (cursor != null && cursor.getCount() > 0) {
        	idColumn = cursor.getColumnIndex("_id");
        	incrementRefreshCount();        	
        	notifyDataSetChanged();
        } else if (cursor != null) {
        	notifyDataSetChanged();
        }
    }
    
    private void incrementRefreshCount() {
    	refreshCount += 1;
    }

    @Override
    public int getItemPosition(Object object){
        int position = POSITION_NONE;
        if (object != null) {
        	FeedSummaryPagerFragment fragment = (FeedSummaryPagerFragment) object;
        	if (cursor != null && fragment != null && fragment.getFeedId() != null) {
        		if (refreshCount == 0 && needsRefresh) {
        			View view = fragment.getView();
        			view.requestLayout();
        			view.setTranslationY(0f);
        		} else {
        			position = findPositionOf(fragment.getFeedId());
        		}
        	}
        }
        return position;
    }
    
    @Override
    public long getItemId(int position) {
    	return getItemIdAt(position);
    }
    
    /**
     * Returns -1 when there is no cursor, the cursor is closed or the position has no row. Any
     * read error is logged and also gives -1.
     */
    private long getItemIdAt(int position) {
    	long id = -1;
    	
        if (cursor != null) {
        	try {
        		if (!cursor.isClosed() && cursor.moveToPosition(position)) {
        			id = cursor.getLong(idColumn);
        		}
        	} catch (Exception e) {
                AppUtils.logError(activity, e, "FeedSummaryPagerAdapter");
        	}
        }
    	
    	return id;
    }
    
    /**
     * Linear scan that compares _id on every row, so its cost grows with the row count. It leaves
     * the cursor on the match or on the last row tried. feedId must be non-null; getItemPosition
     * checks this before calling.
     */
    private int findPositionOf(Long feedId) {
        if (cursor != null) {
        	for (int position = 0; position < cursor.getCount(); position++) {
        		if (cursor.moveToPosition(position) && cursor.getLong(idColumn) == feedId.longValue()) {
        			return position;
        		}
        	}
        	return POSITION_NONE;
        }
        
        return POSITION_NONE;
    }
    
    /**
     * With feedId set, only the fragment showing that article refreshes. With feedId null, every
     * fragment refreshes except the one showing omitId, and a null omitId refreshes them all.
     */
    public void updateFragments(Long feedId, Long omitId, boolean invalidateContent, boolean invalidateLeft, boolean invalidateRight) {
    	ArrayList fragments = getFragments();
    	FeedSummaryPagerFragment fragment;
    	if (fragments != null && fragments.size() > 0) {
    		for (int i = 0; i < fragments.size(); i++) {
    			fragment = (FeedSummaryPagerFragment)fragments.get(i);
    			if (fragment != null) {
    				if (feedId != null) {
	    				if (feedId.equals(fragment.getFeedId())) {
	    	            	fragment.refreshSummary(invalidateContent, invalidateLeft, invalidateRight);
	    	            }	
    				} else if (omitId == null || !omitId.equals(fragment.getFeedId())) {
	    				fragment.refreshSummary(invalidateContent, invalidateLeft, invalidateRight);
	    			}
    			}
            }
    	}
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
    	// Exceptions from the base removal are logged and then dropped.
    	try {
    		super.destroyItem(container, position, object);
    	} catch (IllegalStateException e) {
    		Logger.logException(e);
    	} catch (IndexOutOfBoundsException e) {
    		Logger.logException(e);
    	}
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        try {
            super.setPrimaryItem(container, position, object);
        } catch (NullPointerException e) {
    		Logger.logException(e);
        }
    }
    
    @Override
    public Parcelable saveState() {
        // On failure nothing is saved: null is returned after the exception is logged.
        try {
            return super.saveState();
        } catch (IllegalStateException e) {
    		Logger.logException(e);
            return null;
        }
    }
}
