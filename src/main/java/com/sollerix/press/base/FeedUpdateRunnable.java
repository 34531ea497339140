package com.sollerix.press.base;

class FeedUpdateRunnable implements Runnable {

    final FeedUpdateListener listener;

    FeedUpdateRunnable(FeedUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        FeedActivity activity = listener.activity;

        // stop the progress indicator
        activity.setRefreshing(false);

        if (activity != null) {
            // Reloads the items for the label, passing null instead of a subscription id.
            FeedActivity.loadFeedItems(listener.activity, listener.labelId, null, true, false, false);
        }
    }

}
