/*
 * Confirm handler that turns on image caching for unread and starred items, resumes the fragment's
 * sync and then closes the dialog.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.sollerix.press.base.PressPreferences;

class EnableImageCacheConfirmListener implements OnClickListener {
	
	final EnableImageCacheDialogFragment fragment;
	
	EnableImageCacheConfirmListener(EnableImageCacheDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	// The preferences need the activity as a Context. When the fragment is detached, the
    	// settings and sync are skipped, but the dialog still closes.
    	if(fragment.getActivity() != null) {
    		PressPreferences.setCacheUnreadImages(fragment.getActivity(), true);
    		PressPreferences.setCacheStarredImages(fragment.getActivity(), true);
    		fragment.resumeSync();
    	}
    	
    	fragment.dismiss();
	}
	
}
