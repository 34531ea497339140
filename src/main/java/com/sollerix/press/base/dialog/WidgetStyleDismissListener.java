/*
 * Click handler that closes the widget style dialog it was built with by calling the fragment's
 * dismiss method.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class WidgetStyleDismissListener implements OnClickListener {
	
	final WidgetStyleDialogFragment fragment;
	
	WidgetStyleDismissListener(WidgetStyleDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
    	fragment.dismiss();
	}
	
}
