package com.sollerix.press.base;

import android.content.Context;
import android.os.AsyncTask;

import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.fragments.FeedFragment;

/**
 * Removes the reading-list entries on one side of a feed in the background, then tells the feed
 * fragment whether the removal followed the article order.
 */
class RemoveFromReadingListTask extends AsyncTask<String, Void, Boolean> {

	final FeedActivity activity;
	private final Context context;
	private final String feedId;
	private final boolean reverse;
	
	public RemoveFromReadingListTask(FeedActivity activity, Context context, String feedId, boolean reverse) {
		super();
		
		this.activity = activity;
		this.context = context;
		this.feedId = feedId;
		this.reverse = reverse;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean error = false;
		
        try {
        	FeedReadingListDao readingListDao = new FeedReadingListDao(activity.getApplicationContext());
        	readingListDao.open();
        	readingListDao.removeFeedsFromReadingList(feedId, reverse);
        	readingListDao.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception makes the result false, and onPostExecute then does nothing.
			error = true;
		}		
		
		return !error;
	}

       
       @Override
    protected void onPostExecute(Boolean success) { 
        if (success) {
        	FeedFragment feedFragment = activity.getFeedFragment();
        	
        	if (feedFragment != null) {
                // the handling depends on whether the removal direction matches the article order
                if ((!reverse && "DESC".equals(PressPreferences.getArticleOrder(activity))) || (reverse && "ASC".equals(PressPreferences.getArticleOrder(activity)))) {
                    feedFragment.requestKeepScroll();
                }
                else {
                	feedFragment.requestScrollToEnd();
                	}

	        	feedFragment.notifyContentChanged(true);
        	}
        	// The refresh indicator is stopped only after a successful removal.
        	activity.refreshFeedFragment(false);
        }
       }
	
}
