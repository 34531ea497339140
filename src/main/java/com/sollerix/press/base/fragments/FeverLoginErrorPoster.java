package com.sollerix.press.base.fragments;

import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.util.AppUtils;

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
		// An empty entry is saved only while the fragment is attached, since saving needs its
		// activity.
		if(outer.feverLogin.fragment.getActivity() != null) {
			AppUtils.saveCredentials(outer.feverLogin.fragment.getActivity(), new StringFieldsBuilder());
		}
	}
}
