/*
 * Listener pair for a star change. onStart may stop the feed list refresh through FeedActivity.
 * onFinish queues a StarMarkTask on a new thread via AppUtils.runInBackground, so setStarred runs
 * off the caller's thread.
 */
package com.sollerix.press.base.fragments;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

/**
 * Load listener that stops the refresh indicator on start and refreshes the feed in the background
 * when loading finishes.
 */
class StarMarkCallback implements LoadListener {

    final FeedSummaryPagerFragment fragment;
    /**
     * Fixed at construction; StarMarkTask reads it only when it runs.
     */
    final boolean starred;

    StarMarkCallback(FeedSummaryPagerFragment fragment, boolean starred) {

        this.fragment = fragment;
        this.starred = starred;

    }

    @Override
    public void onStart() {

        FeedActivity activity = (FeedActivity) fragment.getActivity();
        // Unlike ReadMarkCallback, refreshing stops whatever the starred flag is.
        if (activity != null) activity.refreshFeedFragment(false);

    }

    @Override
    public void onFinish() {

        // The fragment's current activity is passed as the context for logging any failure of the
        // task.
        AppUtils.runInBackground(fragment.getActivity(), new StarMarkTask(this));

    }

}
