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
        activity.refreshFeedFragment(false);

        if (activity != null) {
            // Re-renders the article's page by its row id.
            activity.getNavigator().updateFragments(listener.rowId, null, true, true, false);
        }
    }

}
