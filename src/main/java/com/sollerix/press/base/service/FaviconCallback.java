/*
 * Receives favicon download results from FaviconDownloadTask. Each saved favicon is announced to
 * every registered SyncListener through onSubscriptionUpdated. Completion and failure alike hand
 * control back to SyncService.onImageCacheFinished, which either starts image caching or stops the
 * service.
 */
package com.sollerix.press.base.service;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

import java.util.Iterator;

class FaviconCallback implements com.sollerix.press.base.image.FaviconCallback {
	final SyncService service;
	
	FaviconCallback(SyncService service) {
		this.service = service;
	}
	
	@Override
	public void onFaviconSaved(Integer favCount) {
		// Iterates under the list's lock, the same lock addListener and removeListener take, so a
		// registration from another thread waits until every listener has been told.
		synchronized(service.listeners) {
			Iterator i = service.listeners.iterator();
            while (i.hasNext()) {
                ((SyncListener)i.next()).onSubscriptionUpdated(favCount);
                Logger.logInfoWithClass(SyncService.class, ServiceNames.syncServiceName, "Favicon saved - SubscriptionId: " + favCount);
            }
        }
	}

	@Override
	public void onAllComplete(Integer favCount) {
        Logger.logInfoWithClass(SyncService.class, ServiceNames.syncServiceName, "Total favicons saved: " + favCount);
		Logger.logDebug("Sync finished - onImagesSaved().");
		service.onImageCacheFinished();
	}
	
	@Override
	public void onError(Exception e) {
		Logger.logDebug("Sync finished - onImagesSavedFailure().");
		service.onImageCacheFinished();
	}
}
