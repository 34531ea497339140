/*
 * Opens the Feedly OAuth screen from the login dialog and then closes the dialog.
 */
package com.sollerix.press.base.fragments;

import android.content.Intent;
import android.view.View;

import com.sollerix.press.base.FeedlyOAuthActivity;

class FeedlyLoginClickListener implements View.OnClickListener {
	final AccountLoginDialogFragment fragment;
	
	FeedlyLoginClickListener(AccountLoginDialogFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent(fragment.getActivity(), FeedlyOAuthActivity.class);
		fragment.startActivity(i);
		// The dialog is dismissed only while the fragment is still attached, because dismissing a
		// detached fragment is not wanted here.
		if(!fragment.isDetached()) {
			fragment.dismiss();
		}
	}
}
