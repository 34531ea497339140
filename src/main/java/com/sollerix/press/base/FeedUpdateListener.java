package com.sollerix.press.base;

import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

/**
 * Feed update callbacks. The start step reloads items on the UI thread, and the feed state update
 * runs in the background.
 */
class FeedUpdateListener implements LoadListener {

    final FeedActivity activity;
    final Long labelId;
    final String subscriptionId;
    final String feedId;
    final Integer position;

    FeedUpdateListener(FeedActivity activity, Long labelId, String subscriptionId, String feedId, Integer position) {
        this.activity = activity;
        this.labelId = labelId;
        this.subscriptionId = subscriptionId;
        this.feedId = feedId;
        this.position = position;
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
