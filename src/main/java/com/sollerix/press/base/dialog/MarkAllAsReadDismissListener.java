/*
 * Click handler that closes the mark-all-as-read dialog it was built with, without marking
 * anything.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class MarkAllAsReadDismissListener implements OnClickListener {
	
	final MarkAllAsReadDialogFragment fragment;
	
	MarkAllAsReadDismissListener(MarkAllAsReadDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
