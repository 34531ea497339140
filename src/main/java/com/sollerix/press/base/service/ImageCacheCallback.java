/*
 * Ends the service once image caching is over. Completion and failure both clear the image-caching
 * state through setPaused(false) and call finishService.
 */
package com.sollerix.press.base.service;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.image.FaviconCallback;
import com.sollerix.press.base.util.Logger;

class ImageCacheCallback implements FaviconCallback {
	final SyncService service;
	
	ImageCacheCallback(SyncService service) {
		this.service = service;
	}
	
	@Override
	public void onFaviconSaved(Integer uid) {
		// do nothing
	}

	@Override
	public void onAllComplete(Integer count) {
        Logger.logInfoWithClass(SyncService.class, ServiceNames.syncServiceName, "Total images saved: " + count);
        Logger.logInfo("CACHE", "Image caching completed.");
        service.setPaused(false);
        service.finishService();
	}
	
	@Override
	public void onError(Exception e) {
		Logger.logDebug("Image caching failed.");
		service.setPaused(false);
		service.finishService();
	}
}
