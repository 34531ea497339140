/*
 * Confirm handler that calls markAllAsRead on the hosting FeedActivity when the fragment is
 * attached. It closes the dialog either way.
 */
package com.sollerix.press.base.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.sollerix.press.base.FeedActivity;

class MarkAllAsReadConfirmListener implements OnClickListener {
	
	final MarkAllAsReadDialogFragment fragment;
	
	MarkAllAsReadConfirmListener(MarkAllAsReadDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		final Activity activity = fragment.getActivity();
		if(activity != null) ((FeedActivity)activity).markAllAsRead();
		fragment.dismiss();
	}
	
}
