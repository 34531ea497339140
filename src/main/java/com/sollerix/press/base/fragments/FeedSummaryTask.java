package com.sollerix.press.base.fragments;

import java.util.concurrent.Callable;

/**
 * Background step of FeedSummaryCallback: marks the fragment read, passing on the callback's
 * reload flag.
 */
class FeedSummaryTask implements Callable<Void> {

    final FeedSummaryCallback owner;

    FeedSummaryTask(FeedSummaryCallback owner) {

        this.owner = owner;

    }

    @Override
    public Void call() {

        return runTask();

    }

    public Void runTask() {

        owner.fragment.setRead(owner.reload);
        return null;

    }

}
