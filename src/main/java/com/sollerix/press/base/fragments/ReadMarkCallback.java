/*
 * Two-phase listener for a read or unread change. onStart may stop the feed list's refresh through
 * FeedActivity. onFinish hands a ReadMarkTask to AppUtils.runInBackground, so setRead runs on a
 * new thread. The fragment and flag are fixed at construction, and the task reads both through
 * this object.
 */
package com.sollerix.press.base.fragments;

import android.support.v4.app.FragmentActivity;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

/**
 * Load listener that, once loading finishes, runs ReadMarkTask in the background with the same
 * read flag.
 */
class ReadMarkCallback implements LoadListener {

    final FeedSummaryPagerFragment fragment;
    final boolean read;

    ReadMarkCallback(FeedSummaryPagerFragment fragment, boolean read) {

        this.fragment = fragment;
        this.read = read;

    }

    @Override
    public void onStart() {

        // The cast assumes the host is a FeedActivity; any other host throws ClassCastException
        // here.
        FeedActivity activity = (FeedActivity) fragment.getActivity();
        // Refreshing is stopped only when the article is marked unread; a detached fragment has no
        // activity and is skipped.
        if (activity != null && !read) {
            activity.refreshFeedFragment(false);
        }

    }

    @Override
    public void onFinish() {

        FragmentActivity activity = fragment.getActivity();
        // With no activity the background step is skipped entirely, so setRead is never called for
        // a detached fragment.
        if (activity != null) AppUtils.runInBackground(activity, new ReadMarkTask(this));

    }

}
