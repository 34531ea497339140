package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.sollerix.press.base.FeedActivity;

class FontAlignRightListener implements OnClickListener {
	
	final FontDialogFragment fragment;
	final ImageButton firstButton;
	final ImageButton secondButton;
	final ImageButton thirdButton;
	
	FontAlignRightListener(FontDialogFragment fragment, ImageButton firstButton, ImageButton secondButton, ImageButton thirdButton) {
		this.fragment = fragment;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
	}

	@Override
	public void onClick(View view) {
    	firstButton.setSelected(false);
    	secondButton.setSelected(true);
    	thirdButton.setSelected(false);
       	FeedActivity parentActivity = (FeedActivity) fragment.getActivity();
    	parentActivity.setLineSpacing(1);
	}
	
}
