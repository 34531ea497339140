/*
 * Background step run by SubscriptionLoadListener.onFinish: refreshes the feed fragment with false
 * and returns null as its Void result.
 */
package com.sollerix.press.base;

import java.util.concurrent.Callable;

class SubscriptionLoadCallable implements Callable {

    final SubscriptionLoadListener listener;

    SubscriptionLoadCallable(SubscriptionLoadListener listener) {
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
