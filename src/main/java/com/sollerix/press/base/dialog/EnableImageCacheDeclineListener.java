/*
 * The no button of the caching prompt: it resumes the held-back sync, changing no caching choice
 * itself, then closes the prompt.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class EnableImageCacheDeclineListener implements OnClickListener {
	
	final EnableImageCacheDialogFragment fragment;
	
	EnableImageCacheDeclineListener(EnableImageCacheDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.resumeSync();
    	fragment.dismiss();
	}
	
}
