/*
 * Callable run on a fresh thread by AppUtils.runInBackground. call delegates to runTask, which
 * reads the fragment and flag from its ReadMarkCallback only when it runs.
 */
package com.sollerix.press.base.fragments;

import java.util.concurrent.Callable;

/**
 * Background step of ReadMarkCallback: marks the fragment read, passing on the callback's
 * read flag.
 */
class ReadMarkTask implements Callable<Void> {

    final ReadMarkCallback owner;

    ReadMarkTask(ReadMarkCallback owner) {

        this.owner = owner;

    }

    @Override
    public Void call() {

        return runTask();

    }

    public Void runTask() {

        owner.fragment.setRead(owner.read);
        // A Void callable has nothing to return, so null is its only result.
        return null;

    }

}
