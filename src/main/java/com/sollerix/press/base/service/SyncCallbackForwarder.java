/*
 * Adapts SyncTask's callbacks to SyncService. Most events are relayed, under the listener list's
 * lock, to every registered SyncListener, sometimes under a different method name. Completion,
 * errors and mark requests are routed into the service itself. Completion and error both end in
 * SyncService.onSyncFinished, which decides whether favicon or image caching follows or the
 * service stops.
 */
package com.sollerix.press.base.service;

import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.util.Logger;

import java.util.Iterator;

class SyncCallbackForwarder implements com.sollerix.press.base.sync.SyncListener {
	final SyncService service;
	
	SyncCallbackForwarder(SyncService service) {
		this.service = service;
	}
	
	/**
	 * Each relay holds service.listeners for the whole loop, so a listener must not add or remove
	 * itself from inside a callback. The same thread would re-enter the lock, and the ArrayList
	 * iterator would throw ConcurrentModificationException.
	 */
	@Override
    public void onSyncStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncBegin();
            }
        }
    }

    @Override
    public void onFeedsStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncFeedsStart();
            }
        }
    }

    /**
     * Feed completion reaches listeners as onSyncIdle, not as a finish.
     */
    @Override
    public void onFeedsComplete() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncIdle();
            }
        }
    }

    @Override
    public void onSyncAllStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncAllStart();
            }
        }
    }

    @Override
    public void onSyncSkipped() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncSkipped();
            }
        }
    }

    @Override
    public void onSyncUnreadStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncUnreadStart();
            }
        }
    }

    @Override
    public void onSyncStarredStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();

            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncStarredStart();
            }
        }
    }

    @Override
    public void onSyncRetry() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncRetry();
            }
        }
    }

    @Override
    public void onSyncCancelled() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncCancelled();
            }
        }
    }

    /**
     * Progress values reach listeners unchanged through onSyncEvent.
     */
    @Override
    public void onProgress(int progress) {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncEvent(progress);
            }
        }
    }

    @Override
    public void onSyncLabelsStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncLabelsStart();
            }
        }
    }
    
    @Override
    public void onSyncPaused() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncPaused();
            }
        }
    }

    /**
     * Listeners get onSyncFinished from inside service.onSyncFinished(false), not from this
     * method.
     */
    @Override
    public void onSyncComplete() {
    	// Type 0 is the background sync, the only kind that posts the unread-count notification.
    	// That call also sets savedCount, which the later image cache task receives.
    	if (service.syncType == 0) {
        	service.showSyncNotification();
        }
        Logger.logDebug("Sync finished - onSyncFinish().");
        service.onSyncFinished(false);
       
    }

    /**
     * A failed finish skips the listener notice inside onSyncFinished, so it is sent here. By then
     * the service has already cleared its running state and decided to stop.
     */
    @Override
    public void onSyncError() {
        service.onSyncFinished(true);
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncFinished();
            }
        }
    }

    @Override
    public void onMessage(String message) {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncMessage(message);
            }
        }
    }

    /**
     * Cleanup is what listeners see as onSyncComplete, which is distinct from the earlier
     * onSyncFinished.
     */
    @Override
    public void onCleanup() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncComplete();
            }
        }
    }

	/**
	 * Passed on with the original timestamp; SyncService.markFeeds chooses the store call for the
	 * action.
	 */
	@Override
	public void onMarkFeeds(String[] feedIds, FeedAction action, Long timestamp) {
		service.markFeeds(feedIds, action, timestamp);
	}
}
