/*
 * Background step run by FeedUpdateListener.onFinish; it refreshes the feed fragment with false
 * and returns null for its Void result.
 */
package com.sollerix.press.base;

import java.util.concurrent.Callable;

class FeedUpdateCallable implements Callable {

    final FeedUpdateListener listener;

    FeedUpdateCallable(FeedUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        return this.doUpdate();
    }

    public Void doUpdate() {
        listener.activity.refreshFeedFragment(false);
        return null;
    }
}
