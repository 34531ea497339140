/*
 * Callbacks for a subscription mark load. onStart runs on the calling thread. A local-only load
 * cancels loading and schedules the move back to home; otherwise reading-list entries are removed
 * in the forward direction. onFinish refreshes the feed fragment from a background task.
 */
package com.sollerix.press.base;

import android.os.AsyncTask;

import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

class SubscriptionLoadListener implements LoadListener {

    final FeedActivity activity;
    final boolean localOnly;
    final String feedId;
    final Long timestampMillis;
    final Long timestampUsec;

    SubscriptionLoadListener(FeedActivity activity, boolean localOnly, String feedId, Long timestampMillis, Long timestampUsec) {
        this.activity = activity;
        this.localOnly = localOnly;
        this.feedId = feedId;
        this.timestampMillis = timestampMillis;
        this.timestampUsec = timestampUsec;
    }

    @Override
    public void onStart() {
        if (localOnly) {
            activity.cancelLoad();
            // lastSubscription survives only on phones; on a tablet it becomes false, so
            // BackToHomeRunnable finishes the activity instead of opening HomeActivity.
            activity.lastSubscription = AppUtils.isPhone(activity.getApplicationContext()) && activity.lastSubscription;
            activity.scheduleBackToHome();
        }
        else {
            // remove from reading list if applicable
            RemoveFromReadingListTask removeTask = new RemoveFromReadingListTask(activity, activity, feedId, false);
            removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
        }
    }

    @Override
    public void onFinish() {
        AppUtils.runInBackground(activity, new SubscriptionLoadCallable(this));
    }

}
