/*
 * Click handler that closes the start-sync dialog it was built with, without starting a sync.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class StartSyncDismissListener implements OnClickListener {
	
	final StartSyncForceCacheDialogFragment fragment;
	
	StartSyncDismissListener(StartSyncForceCacheDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
