/*
 * Makes the Enter key on a login field submit the form by clicking the given button.
 */
package com.sollerix.press.base.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

class LoginEnterKeyListener implements View.OnKeyListener {
	final AccountLoginDialogFragment fragment;
	final Button button;
	
	LoginEnterKeyListener(AccountLoginDialogFragment fragment, Button button) {
		this.fragment = fragment;		
		this.button = button;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_ENTER) {
	    	// One press sends a key-down and a key-up: only the down submits.
	    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    		button.callOnClick();
	    	}
	    	// Both the down and up events for Enter are consumed, so the field never receives
	    	// Enter; every other key is left to the field.
	    	return true;
	    }
	    return false;
	}
}
