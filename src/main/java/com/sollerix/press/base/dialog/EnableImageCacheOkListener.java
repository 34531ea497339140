package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class EnableImageCacheOkListener implements OnClickListener {
	
	final EnableImageCacheDialogFragment fragment;
	
	EnableImageCacheOkListener(EnableImageCacheDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.selectImageCacheMode();
    	fragment.dismiss();
	}
	
}
