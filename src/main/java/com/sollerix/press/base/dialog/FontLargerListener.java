/*
 * Click handler that calls stepFontSize(1) on the hosting FeedActivity. The fragment must be
 * attached to a FeedActivity because of the cast.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.sollerix.press.base.FeedActivity;

class FontLargerListener implements OnClickListener {
	
	final FontDialogFragment fragment;
	
	FontLargerListener(FontDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
       	FeedActivity parentActivity = (FeedActivity) fragment.getActivity();
    	parentActivity.stepFontSize(1);
	}
	
}
