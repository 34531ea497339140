package com.sollerix.press.base.fragments;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

/**
 * Load listener that stops the refresh indicator on start and refreshes the feed in the background
 * when loading finishes.
 */
class FeedRefreshCallback implements LoadListener {

    final FeedSummaryPagerFragment fragment;
    final boolean reload;

    FeedRefreshCallback(FeedSummaryPagerFragment fragment, boolean reload) {

        this.fragment = fragment;
        this.reload = reload;

    }

    @Override
    public void onStart() {

        FeedActivity activity = (FeedActivity) fragment.getActivity();
        // Unlike FeedSummaryCallback, refreshing stops whatever the reload flag is.
        if (activity != null) activity.refreshFeedFragment(false);

    }

    @Override
    public void onFinish() {

        AppUtils.runInBackground(fragment.getActivity(), new FeedRefreshTask(this));

    }

}
