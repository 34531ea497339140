/*
 * Maps the login task's outcomes onto a SyncCallback: no token reports failure and success reports
 * success, while a rejection posts a runnable to the activity's UI thread that calls the
 * authenticator's showLogin.
 */
package com.sollerix.press.base.feedwrangler;

import android.app.Activity;

import com.sollerix.press.base.sync.SyncCallback;

class FeedWranglerAuthListener implements FeedWranglerAuthCallback {
	
	final FeedWranglerAuthenticator authenticator;
	final SyncCallback callback;
	final Activity activity;
	
	FeedWranglerAuthListener(FeedWranglerAuthenticator authenticator, SyncCallback callback, Activity activity) {
		super();
		this.authenticator = authenticator;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onNoToken() {
		this.callback.onFailure();
	}

	@Override
	public void onRejected() {
		activity.runOnUiThread(new FeedWranglerAuthRunnable(this));
	}

	@Override
	public void onSuccess() {
		this.callback.onSuccess();
	}

}
