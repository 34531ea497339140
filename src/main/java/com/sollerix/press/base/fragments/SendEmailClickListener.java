/*
 * On click, opens a chooser for the feedback email intent that AppUtils builds, and shows a short
 * toast instead when nothing can handle it.
 */
package com.sollerix.press.base.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sollerix.press.base.util.AppUtils;

class SendEmailClickListener implements View.OnClickListener {
	final AboutFragment fragment;
	
	SendEmailClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = AppUtils.createFeedbackIntent(fragment.getActivity());
		try {
			// startActivity throws ActivityNotFoundException when no activity resolves the intent,
			// and that case is caught below.
			fragment.startActivity(Intent.createChooser(intent, "Send email..."));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(fragment.getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
    }
}
