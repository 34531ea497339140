package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Defers starting an animation on a view until the runnable runs; the view must not be null by
 * then.
 */
class StartAnimationRunnable4 implements Runnable {

    final FeedSummaryPagerFragment fragment;
    final View view;
    final Animation animation;

    StartAnimationRunnable4(FeedSummaryPagerFragment fragment, View view, Animation animation) {

        this.fragment = fragment;
        this.view = view;
        this.animation = animation;

    }

    @Override
    public void run() {

        view.startAnimation(animation);

    }

}
