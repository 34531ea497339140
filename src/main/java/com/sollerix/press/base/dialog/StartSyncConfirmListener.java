/*
 * Confirm handler that calls startSync(2, true, false) on the hosting PressActivity when the
 * fragment is attached. It closes the dialog either way.
 */
package com.sollerix.press.base.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.sollerix.press.base.PressActivity;

class StartSyncConfirmListener implements OnClickListener {
	
	final StartSyncForceCacheDialogFragment fragment;
	
	StartSyncConfirmListener(StartSyncForceCacheDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		final Activity activity = fragment.getActivity();
		if(activity != null) ((PressActivity)activity).startSync(2, true, false);
		fragment.dismiss();
	}
	
}
