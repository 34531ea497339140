package com.sollerix.press.base.fragments;

/**
 * Shows a fever login failure on the UI thread.
 */
class FeverLoginErrorPoster implements Runnable {
	final FeverLoginCallback outer;
	final String message;
	
	FeverLoginErrorPoster(FeverLoginCallback outer, String message) {
		this.outer = outer;
		this.message = message;		
	}
	
	@Override
	public void run() {
		outer.feverLogin.fragment.showMessage(outer.feverLogin.errorView, message, true);
	}
}
