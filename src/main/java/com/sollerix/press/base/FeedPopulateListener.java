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
        activity.refreshFeedFragment(false);
    }

    @Override
    public void onFinish() {
        activity.feedsLoading = false;

        if (activity.refreshPending) {
            // a reload was requested while loading, so refresh the feed view now
            activity.refreshPending = false;
            activity.refreshFeedFragment(false);
            activity.refreshFeedFragment(false);
        }
        else {
            // otherwise just restore the progress indicator state
            activity.refreshFeedFragment(activity.resumed);
            // resumed is used only once, so the next populate starts from false.
            activity.resumed = false;
        }
    }

}
