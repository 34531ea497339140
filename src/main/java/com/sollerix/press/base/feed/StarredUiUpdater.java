/*
 * Flips a row's star display on the UI thread. starred holds the state before the toggle, so true
 * switches to unstarred and false to starred, updating the holder's value and both icons. It then
 * has the activity's pager refresh the page with the same item id, with content and left side
 * invalidated, and then re-evaluate its pages.
 */
package com.sollerix.press.base.feed;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.DrawableIds;

class StarredUiUpdater implements Runnable {
	
	final StarToggleCallback callback;
	
	StarredUiUpdater(StarToggleCallback callback) {
	    this.callback = callback;
    }
	
	@Override
	public void run() {
		if (callback.starred) {
			// change state to "unstarred"
			callback.holder.starredStatus.setImageDrawable(null);
			callback.holder.starredValue = AppConstants.UNSTARRED;
			callback.holder.starredButton.setImageResource(DrawableIds.long_press_unstarred);
		} else {
			// change state to "starred"
			callback.holder.starredValue = AppConstants.STARRED;
			callback.holder.starredStatus.setImageResource(DrawableIds.tab_image_starred);
			callback.holder.starredButton.setImageResource(DrawableIds.long_press_starred);
		}
		// update single-article page
		if (callback.activity != null) {
		    FeedPagerAdapter fragmentAdapter = callback.activity.getNavigator();
		    if (fragmentAdapter != null) {
		    	fragmentAdapter.updateFragments(callback.holder.itemId, null, true, true, false);
		    	fragmentAdapter.notifyDataSetChanged();
		    }
		}
	}
	
}
