/*
 * Handles the justify button of the font dialog: it marks justify as the only selected alignment
 * button and asks the hosting FeedActivity to apply alignment 2.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.sollerix.press.base.FeedActivity;

class FontAlignJustifyListener implements OnClickListener {
	
	final FontDialogFragment fragment;
	final ImageButton leftButton;
	final ImageButton rightButton;
	final ImageButton justifyButton;
	
	FontAlignJustifyListener(FontDialogFragment fragment, ImageButton leftButton, ImageButton rightButton, ImageButton justifyButton) {
		this.fragment = fragment;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
		this.justifyButton = justifyButton;
	}

	@Override
	public void onClick(View view) {
    	// All three buttons are set each time, so the dialog shows one choice whatever was
    	// selected before.
    	leftButton.setSelected(false);
    	rightButton.setSelected(false);
    	justifyButton.setSelected(true);
       	FeedActivity parentActivity = (FeedActivity) fragment.getActivity();
    	parentActivity.setTextAlignment(2);
	}
	
}
