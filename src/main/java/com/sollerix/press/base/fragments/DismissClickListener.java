/*
 * Closes the login dialog when the view it is attached to is clicked.
 */
package com.sollerix.press.base.fragments;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final AccountLoginDialogFragment fragment;
	
	DismissClickListener(AccountLoginDialogFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public void onClick(View v) {			
		fragment.dismiss();
	}
}
