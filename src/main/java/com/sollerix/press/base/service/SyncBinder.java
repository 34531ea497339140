/*
 * Hands bound clients the SyncService itself, so they can register listeners and query isRunning.
 */
package com.sollerix.press.base.service;

import android.os.Binder;

public class SyncBinder extends Binder {
	final SyncService service;
	
	public SyncBinder(SyncService service) {
		this.service = service;
	}
	
	public SyncService getService() {
		return service;
	}
}
