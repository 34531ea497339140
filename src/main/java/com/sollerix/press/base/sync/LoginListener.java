/*
 * Receives the login dialog's result, stores the entered fields as credentials through AppUtils,
 * then calls the callback's onSuccess.
 */
package com.sollerix.press.base.sync;

import android.app.Activity;

import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.fragments.LoginResultCallback;
import com.sollerix.press.base.util.AppUtils;

class LoginListener implements LoginResultCallback {
	
	final LoginHelper owner;
	final Activity activity;
	final SyncCallback callback;
	
	LoginListener(LoginHelper owner, Activity activity, SyncCallback callback) {
		this.owner = owner;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onResult(StringFieldsBuilder data) {
		// Saving comes first so the credentials exist when onSuccess runs.
		AppUtils.saveCredentials(activity, data);
		callback.onSuccess();
	}

}
