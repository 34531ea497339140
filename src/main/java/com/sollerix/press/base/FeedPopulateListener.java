package com.sollerix.press.base;

import com.sollerix.press.base.cache.PopulateListener;

/**
 * Populate callbacks. onFinish clears loading and runs any reload requested while loading.
 */
class FeedPopulateListener implements PopulateListener {

    final FeedActivity activity;

    FeedPopulateListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.setRefreshing(false);
    }

    @Override
    public void onFinish() {
        activity.loading = false;

        if (activity.reloadPending) {
            // a reload was requested while loading, so refresh the feed view now
            activity.reloadPending = false;
            activity.setRefreshing(false);
            activity.refreshFeedView(false);
        }
        else {
            // otherwise just restore the progress indicator state
            activity.setRefreshing(activity.restoreMenu);
            // restoreMenu is used only once, so the next populate starts from false.
            activity.restoreMenu = false;
        }
    }

}
