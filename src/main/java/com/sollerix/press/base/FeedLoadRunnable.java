package com.sollerix.press.base;

import android.os.AsyncTask;

import com.sollerix.press.base.util.AppUtils;

/**
 * UI-thread start step of a feed load.
 */
class FeedLoadRunnable implements Runnable {

    final FeedLoadListener listener;

    FeedLoadRunnable(FeedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A local-only mark (mark all as read) leaves the list. Otherwise, the reading-list
        // entries older than the marked one are removed (reverse set).
        if (listener.localOnly) {
            listener.activity.cancelLoad();
            // Back leads home only on phones, after the last subscription.
            listener.activity.lastSubscription = AppUtils.isPhone(listener.activity.getApplicationContext()) && listener.activity.lastSubscription;
            listener.activity.scheduleBackToHome();
        }
        else {
            // remove from reading list if applicable
            RemoveFromReadingListTask removeTask = new RemoveFromReadingListTask(listener.activity, listener.activity, listener.feedId, true);
            removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
        }
    }

}
