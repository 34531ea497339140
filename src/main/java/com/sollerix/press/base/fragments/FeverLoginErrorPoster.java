/*
 * Shows a Fever login failure in the dialog's error view, on the UI thread, and then stores an
 * empty set of credentials.
 */
package com.sollerix.press.base.fragments;

import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.util.AppUtils;

class FeverLoginErrorPoster implements Runnable {
	final FeverLoginCallback callback;
	final String message;
	
	FeverLoginErrorPoster(FeverLoginCallback callback, String message) {
		this.callback = callback;
		this.message = message;		
	}
	
	@Override
	public void run() {
		callback.feverLogin.fragment.showMessage(callback.feverLogin.errorView, message, true);
		// Saving credentials needs an activity, so this step is skipped if the fragment has been
		// detached; the message above is shown in either case.
		if(callback.feverLogin.fragment.getActivity() != null) {
			AppUtils.saveCredentials(callback.feverLogin.fragment.getActivity(), new StringFieldsBuilder());
		}
	}
}
