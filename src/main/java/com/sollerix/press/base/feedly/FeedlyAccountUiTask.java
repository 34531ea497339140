/*
 * Runnable posted to the UI thread that opens the Feedly login screen, reusing the callback's
 * loader, activity and SyncCallback.
 */
package com.sollerix.press.base.feedly;

import com.sollerix.press.base.ServiceType;

class FeedlyAccountUiTask implements Runnable {
	
	final FeedlyAccountCallback parent;
	
	FeedlyAccountUiTask(FeedlyAccountCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.loader.showLogin(parent.activity, ServiceType.FEEDLY, parent.callback);
	}
}
