/*
 * Callbacks for a feed mark load. onStart posts FeedLoadRunnable to the UI thread, which either
 * leaves the screen or removes reading-list entries in reverse. onFinish runs FeedLoadCallable
 * through AppUtils.runInBackground to refresh the feed fragment. The helpers read activity,
 * localOnly and feedId from here.
 */
package com.sollerix.press.base;

import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

class FeedLoadListener implements LoadListener {

    final FeedActivity activity;
    final boolean localOnly;
    final String feedId;
    final Long lastSyncDate;

    FeedLoadListener(FeedActivity activity, boolean localOnly, String feedId, Long lastSyncDate) {
        this.activity = activity;
        this.localOnly = localOnly;
        this.feedId = feedId;
        this.lastSyncDate = lastSyncDate;
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new FeedLoadRunnable(this));
    }

    @Override
    public void onFinish() {
        AppUtils.runInBackground(activity, new FeedLoadCallable(this));
    }

}
