package com.sollerix.press.base.service;

import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.util.Logger;

import java.util.Iterator;

class SyncCallbackForwarder implements com.sollerix.press.base.sync.SyncListener {
	final SyncService service;
	
	SyncCallbackForwarder(SyncService service) {
		this.service = service;
	}
	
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
    public void onImagesStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncAllStart();
            }
        }
    }

    @Override
    public void onImagesComplete() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncSkipped();
            }
        }
    }

    @Override
    public void onFeedsSaved() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncUnreadStart();
            }
        }
    }

    @Override
    public void onImagesSaved() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();

            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncStarredStart();
            }
        }
    }

    @Override
    public void onImageProgress() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncRetry();
            }
        }
    }

    @Override
    public void onSyncFailed() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncCancelled();
            }
        }
    }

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
    public void onStatusUpdate() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncLabelsStart();
            }
        }
    }
    
    @Override
    public void onNotification() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncPaused();
            }
        }
    }

    @Override
    public void onSyncComplete() {
    	if (service.syncType == 0) {
        	service.showSyncNotification();
        }
        Logger.logDebug("Sync finished - onSyncFinish().");
        service.onSyncFinished(false);
       
    }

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

    @Override
    public void onCleanup() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncComplete();
            }
        }
    }

	@Override
	public void onMarkFeeds(String[] feedIds, FeedAction action, Long timestamp) {
		service.markFeeds(feedIds, action, timestamp);
	}
}
