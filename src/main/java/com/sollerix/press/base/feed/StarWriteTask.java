package com.sollerix.press.base.feed;

import java.util.concurrent.Callable;

/**
 * Background job that saves the holder's star state under the captured feed and subscription ids.
 * It always returns null.
 */
class StarWriteTask implements Callable<Void> {
    
    final StarToggleCallback callback;
    
    StarWriteTask(StarToggleCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public Void call() {
    	return writeStarStatus();
    }
    
    public Void writeStarStatus() {
        callback.owner.setStarredStatus(callback.feedId, callback.serviceSubscriptionId, callback.holder);
        return null;
    }
}
