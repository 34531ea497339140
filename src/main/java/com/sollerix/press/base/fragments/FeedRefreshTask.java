package com.sollerix.press.base.fragments;

import java.util.concurrent.Callable;

/**
 * Background step of FeedRefreshCallback: refreshes the fragment's feed using the callback's
 * reload flag.
 */
class FeedRefreshTask implements Callable<Void> {

    final FeedRefreshCallback owner;

    FeedRefreshTask(FeedRefreshCallback owner) {

        this.owner = owner;

    }

    @Override
    public Void call() {

        return runTask();

    }

    public Void runTask() {

        owner.fragment.setStarred(owner.reload);
        return null;

    }

}
