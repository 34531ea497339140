/*
 * Lets FeedActivity hide the system bars from a message posted or delayed on this handler's
 * thread; what the message carries is ignored.
 */
package com.sollerix.press.base;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, hides the system bars (immersive mode).
 */
class HideUiHandler extends Handler {

    final FeedActivity activity;

    HideUiHandler(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideSystemUi();
    }

}
