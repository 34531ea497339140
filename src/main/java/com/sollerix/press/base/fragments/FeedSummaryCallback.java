package com.sollerix.press.base.fragments;

import android.support.v4.app.FragmentActivity;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.util.AppUtils;

/**
 * Load listener that, once loading finishes, runs FeedSummaryTask in the background with the same
 * reload flag.
 */
class FeedSummaryCallback implements LoadListener {

    final FeedSummaryPagerFragment fragment;
    final boolean reload;

    FeedSummaryCallback(FeedSummaryPagerFragment fragment, boolean reload) {

        this.fragment = fragment;
        this.reload = reload;

    }

    @Override
    public void onStart() {

        FeedActivity activity = (FeedActivity) fragment.getActivity();
        // Refreshing is stopped only for loads that are not reloads; a detached fragment has no
        // activity and is skipped.
        if (activity != null && !reload) {
            activity.refreshFeedFragment(false);
        }

    }

    @Override
    public void onFinish() {

        FragmentActivity activity = fragment.getActivity();
        if (activity != null) AppUtils.runInBackground(activity, new FeedSummaryTask(this));

    }

}
