package com.sollerix.press.base.fragments;

/**
 * Shows a login failure message as an error.
 */
class LoginErrorPoster implements Runnable {
	final LoginCallback outer;
	final String message;
	
	LoginErrorPoster(LoginCallback outer, String message) {
		this.outer = outer;
		this.message = message;		
	}
	
	@Override
	public void run() {
		outer.outer.fragment.showMessage(outer.outer.errorView, message, true);
	}
}
