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
        // A local-only load just lays out the screen. Otherwise, the subscription's reading-list
        // entries are removed with reverse set.
        if (listener.localOnly) {
            listener.activity.prepareLayout();
            // homeOnBack is true only on phones that use a large-screen or tablet layout.
            listener.activity.homeOnBack = AppUtils.isPhone(listener.activity.getApplicationContext()) && (listener.activity.largeScreen || listener.activity.tabletLayout);
            listener.activity.applyLayout();
        }
        else {
            // remove from reading list if applicable
            RemoveFromReadingListTask removeTask = new RemoveFromReadingListTask(listener.activity, listener.activity, listener.subscriptionId, true);
            removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
        }
    }

}
