/*
 * Receives the result of a Fever authentication. An error is shown in the dialog's error view on
 * the UI thread. On success, the login dialog is removed and the returned fields are passed to the
 * fragment's listener.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.app.FragmentManager;

import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.cache.AuthListener;

class FeverLoginCallback implements AuthListener {
	final FeverLoginClickListener feverLogin;
	final Activity activity;
	
	FeverLoginCallback(FeverLoginClickListener feverLogin, Activity activity) {
		this.feverLogin = feverLogin;
		this.activity = activity;		
	}

	@Override
	public void onError(String failureMessage) {
		// runOnUiThread is used so the error view is updated on the UI thread, whatever thread
		// reports the failure.
		activity.runOnUiThread(new FeverLoginErrorPoster(this, failureMessage));
	}

	@Override
	public void onSuccess(StringFieldsBuilder params) {
		FragmentManager fragmentManager = feverLogin.fragment.getFragmentManager();
		// The fragment manager is null once the fragment is detached; the listener is still
		// notified in that case.
		if(fragmentManager != null) {
			// The removal is added to the back stack, so pressing back can bring the dialog back.
			fragmentManager.beginTransaction().remove(feverLogin.fragment).addToBackStack(null).commit();
		}
		feverLogin.fragment.listener.onResult(params);
	}
}
