/*
 * Background step run by FeedLoadListener.onFinish: it refreshes the feed fragment with false and
 * returns null as its Void result.
 */
package com.sollerix.press.base;

import java.util.concurrent.Callable;

class FeedLoadCallable implements Callable {

    final FeedLoadListener listener;

    FeedLoadCallable(FeedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() {
        return this.doLoad();
    }

    public Void doLoad() {
        listener.activity.refreshFeedFragment(false);
        return null;
    }
}
