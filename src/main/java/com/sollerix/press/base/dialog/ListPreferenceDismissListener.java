/*
 * Click handler that closes the list preference dialog it was built with by calling the fragment's
 * dismiss method.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class ListPreferenceDismissListener implements OnClickListener {
	
	final ListPreferenceDialogFragment fragment;
	
	ListPreferenceDismissListener(ListPreferenceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
