/*
 * Chains two animations. When the animation it listens to ends, it hides the given view and starts
 * the stored animation on the fragment's loading overlay. Start and repeat events are ignored.
 */
package com.sollerix.press.base.fragments;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final FeedSummaryPagerFragment fragment;
    final View view;
    final Animation animation;

    AnimationEndListener(FeedSummaryPagerFragment fragment, View view, Animation animation) {

        this.fragment = fragment;
        this.view = view;
        this.animation = animation;

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if (view != null) view.setVisibility(View.GONE);
        // The animation started is the one stored at construction, not the finished one passed in,
        // and nothing starts while the overlay is null.
        if (fragment.loadingOverlay != null) fragment.loadingOverlay.startAnimation(this.animation);

    }

}
