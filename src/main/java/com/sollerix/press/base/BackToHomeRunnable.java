package com.sollerix.press.base;

import android.content.Intent;

/**
 * Leaves the feed screen: it starts HomeActivity when lastSubscription is set and otherwise finishes the
 * activity.
 */
class BackToHomeRunnable implements Runnable {

    final FeedActivity activity;

    BackToHomeRunnable(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.lastSubscription) {
            // go "back" to home screen
            Intent intent = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing home instance and drops the activities
            // above it instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(AnimResources.close_enter, AnimResources.close_exit);
        }
        else {
            activity.finish();
        }
    }
}
