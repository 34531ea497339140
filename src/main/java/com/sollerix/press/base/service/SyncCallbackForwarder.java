package com.sollerix.press.base.service;

import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.sync.SyncCallback;
import com.sollerix.press.base.util.Logger;

import java.util.Iterator;

class SyncCallbackForwarder implements SyncCallback {
	final SyncService service;
	
	SyncCallbackForwarder(SyncService service) {
		this.service = service;
	}
	
	@Override
    public void onSyncStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncStart();
            }
        }
    }

    @Override
    public void onFeedsStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onFeedsStart();
            }
        }
    }

    @Override
    public void onFeedsComplete() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onFeedsComplete();
            }
        }
    }

    @Override
    public void onImagesStart() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onImagesStart();
            }
        }
    }

    @Override
    public void onImagesComplete() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onImagesComplete();
            }
        }
    }

    @Override
    public void onFeedsSaved() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onFeedsSaved();
            }
        }
    }

    @Override
    public void onImagesSaved() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();

            while (i.hasNext()) {
                ((SyncListener)i.next()).onImagesSaved();
            }
        }
    }

    @Override
    public void onImageProgress() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onImageProgress();
            }
        }
    }

    @Override
    public void onSyncFailed() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSyncFailed();
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onProgress(progress);
            }
        }
    }

    @Override
    public void onStatusUpdate() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onStatusUpdate();
            }
        }
    }
    
    @Override
    public void onNotification() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onNotification();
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
                ((SyncListener)i.next()).onSyncError();
            }
        }
    }

    @Override
    public void onMessage(String message) {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onMessage(message);
            }
        }
    }

    @Override
    public void onCleanup() {
        synchronized(service.listeners) {
            Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onCleanup();
            }
        }
    }

	@Override
	public void onMarkFeeds(String[] feedIds, FeedAction action, Long timestamp) {
		service.markFeeds(feedIds, action, timestamp);
	}
}
