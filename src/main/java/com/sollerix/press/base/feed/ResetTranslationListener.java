/*
 * When an animation ends, moves the owner's swipeView back to zero horizontal translation, reading
 * that field at that moment.
 */
package com.sollerix.press.base.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetTranslationListener extends AnimatorListenerAdapter {

    final FeedAdapter owner;

    ResetTranslationListener(FeedAdapter owner) {
        this.owner = owner;
    }

	@Override
	public void onAnimationEnd(Animator anim) {
		owner.swipeView.setTranslationX(0f);
	}

}
