/*
 * Callbacks for updating one article. onStart posts FeedUpdateRunnable to the UI thread, which
 * refreshes the feed fragment and asks the navigator to update the fragments for rowId. onFinish
 * refreshes the fragment again from a background task through FeedUpdateCallable. Those helpers
 * read only activity and rowId.
 */
package com.sollerix.press.base;

import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

class FeedUpdateListener implements LoadListener {

    final FeedActivity activity;
    final Long rowId;
    final String feedId;
    final String serviceItemId;
    final Integer savedStatus;

    FeedUpdateListener(FeedActivity activity, Long rowId, String feedId, String serviceItemId, Integer savedStatus) {
        this.activity = activity;
        this.rowId = rowId;
        this.feedId = feedId;
        this.serviceItemId = serviceItemId;
        this.savedStatus = savedStatus;
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new FeedUpdateRunnable(this));
    }

    @Override
    public void onFinish() {
        AppUtils.runInBackground(activity, new FeedUpdateCallable(this));
    }

}
