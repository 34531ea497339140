/*
 * Callable executed by AppUtils.runInBackground. call delegates to runTask, which applies the
 * owner's starred flag to the owner's fragment and returns null, as Void requires.
 */
package com.sollerix.press.base.fragments;

import java.util.concurrent.Callable;

/**
 * Background step of StarMarkCallback: stars or unstars the fragment's feed using the
 * callback's starred flag.
 */
class StarMarkTask implements Callable<Void> {

    final StarMarkCallback owner;

    StarMarkTask(StarMarkCallback owner) {

        this.owner = owner;

    }

    @Override
    public Void call() {

        return runTask();

    }

    public Void runTask() {

        owner.fragment.setStarred(owner.starred);
        return null;

    }

}
