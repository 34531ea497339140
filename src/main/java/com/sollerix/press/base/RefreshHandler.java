package com.sollerix.press.base;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, refreshes the activity's content.
 */
class RefreshHandler extends Handler {

    final FeedActivity activity;

    RefreshHandler(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.refreshContent();
    }

}
