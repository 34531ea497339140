/*
 * Click handler that closes the font dialog it was built with by calling the fragment's dismiss
 * method.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class FontDialogDismissListener implements OnClickListener {
	
	final FontDialogFragment fragment;
	
	FontDialogDismissListener(FontDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
