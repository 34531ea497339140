/*
 * Routes touches on a view to the subscription fragment's gesture detector.
 */
package com.sollerix.press.base.fragments;

import android.view.MotionEvent;
import android.view.View;

class SubscriptionTouchListener implements View.OnTouchListener {

    final SubscriptionFragment fragment;

    SubscriptionTouchListener(SubscriptionFragment fragment) {

        this.fragment = fragment;

    }

    // touches are handed to the fragment's gesture detector
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returns the detector's result, so the view's own touch handling runs only when the
        // detector does not consume the event.
        return fragment.gestureDetector.onTouchEvent(motionEvent);

    }

}
