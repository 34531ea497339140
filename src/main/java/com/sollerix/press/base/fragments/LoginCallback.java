/*
 * Receives the result of a username and password login. Failures are shown in the dialog's error
 * view on the UI thread. On success, the dialog is removed and the returned fields are handed to
 * the fragment's listener.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.app.FragmentManager;

import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.cache.AuthListener;

class LoginCallback implements AuthListener {
	final LoginButtonClickListener login;
	final Activity activity;
	
	LoginCallback(LoginButtonClickListener login, Activity activity) {
		this.login = login;
		this.activity = activity;		
	}

	@Override
	public void onError(String failureMessage) {
		// Posted to the UI thread so the error view is updated there, whatever thread reports the
		// failure.
		activity.runOnUiThread(new LoginErrorPoster(this, failureMessage));
	}

	@Override
	public void onSuccess(StringFieldsBuilder params) {
		FragmentManager fragmentManager = login.fragment.getFragmentManager();
		// A detached fragment has no fragment manager, so removal is skipped but the listener
		// still gets the result.
		if(fragmentManager != null) {
			fragmentManager.beginTransaction().remove(login.fragment).addToBackStack(null).commit();
		}
		login.fragment.listener.onResult(params);
	}
}
