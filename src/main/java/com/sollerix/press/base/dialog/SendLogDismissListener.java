/*
 * Click handler that closes the send-log dialog it was built with, without sending anything.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class SendLogDismissListener implements OnClickListener {
	
	final SendLogDialogFragment fragment;
	
	SendLogDismissListener(SendLogDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
