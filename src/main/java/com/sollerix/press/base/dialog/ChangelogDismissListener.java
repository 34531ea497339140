/*
 * Click handler that closes the changelog dialog it was built with by calling the fragment's
 * dismiss method.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class ChangelogDismissListener implements OnClickListener {
	
	final ChangelogDialogFragment fragment;
	
	ChangelogDismissListener(ChangelogDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
