/*
 * Opens the open-source screen from the About fragment when the view is clicked.
 */
package com.sollerix.press.base.fragments;

import android.content.Intent;
import android.view.View;

import com.sollerix.press.base.OpenSourceActivity;

class OpenSourceClickListener implements View.OnClickListener {
	final AboutFragment fragment;
	
	OpenSourceClickListener(AboutFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), OpenSourceActivity.class);
		fragment.startActivity(intent);
	}
}
