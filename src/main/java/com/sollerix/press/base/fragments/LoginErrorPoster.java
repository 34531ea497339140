/*
 * Shows a login failure message in the dialog's error view, meant to run on the UI thread.
 */
package com.sollerix.press.base.fragments;

class LoginErrorPoster implements Runnable {
	final LoginCallback callback;
	final String message;
	
	LoginErrorPoster(LoginCallback callback, String message) {
		this.callback = callback;
		this.message = message;		
	}
	
	@Override
	public void run() {
		callback.login.fragment.showMessage(callback.login.errorView, message, true);
	}
}
