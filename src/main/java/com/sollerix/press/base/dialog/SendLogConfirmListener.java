/*
 * Confirm handler that starts a SendLogTask for the hosting activity on AsyncTask's thread pool
 * executor and then closes the dialog.
 */
package com.sollerix.press.base.dialog;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.sollerix.press.base.cache.SendLogTask;

class SendLogConfirmListener implements OnClickListener {
	
	final SendLogDialogFragment fragment;
	
	SendLogConfirmListener(SendLogDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		final FragmentActivity activity = fragment.getActivity();
		// The task is built from the activity, so it is not started when the fragment is detached.
		if(activity != null) {
			SendLogTask sendLogTask = new SendLogTask(activity);
			sendLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String());
		}

    	fragment.dismiss();
	}
	
}
