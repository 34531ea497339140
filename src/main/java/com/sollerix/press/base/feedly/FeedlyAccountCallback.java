/*
 * Bridges the auth task's outcomes to the sync layer: a login prompt is posted to the activity's
 * UI thread, while a successful auth is passed straight to the SyncCallback on whichever thread
 * reports it.
 */
package com.sollerix.press.base.feedly;

import android.app.Activity;

import com.sollerix.press.base.sync.SyncCallback;

class FeedlyAccountCallback implements AuthCallback {
	
	final FeedlyAccountLoader loader;
	final SyncCallback callback;
	final Activity activity;
	
	FeedlyAccountCallback(FeedlyAccountLoader loader, SyncCallback callback, Activity activity) {
		this.loader = loader;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onLoginRequired() {
		activity.runOnUiThread(new FeedlyAccountUiTask(this));
	}
	
	@Override
	public void onAuthSuccess(){
		callback.onSuccess();
	}
}
