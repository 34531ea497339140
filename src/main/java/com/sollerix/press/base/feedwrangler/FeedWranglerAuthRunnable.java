/*
 * Runs on the UI thread after a rejected login, calling showLogin with the owning listener's
 * activity and callback for Feed Wrangler.
 */
package com.sollerix.press.base.feedwrangler;

import com.sollerix.press.base.ServiceType;

class FeedWranglerAuthRunnable implements Runnable {
	
	final FeedWranglerAuthListener owner;
	
	FeedWranglerAuthRunnable(FeedWranglerAuthListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.authenticator.showLogin(this.owner.activity, ServiceType.FEED_WRANGLER, this.owner.callback);	
	}

}
