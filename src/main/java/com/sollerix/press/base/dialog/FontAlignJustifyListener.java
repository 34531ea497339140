package com.sollerix.press.base.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.sollerix.press.base.FeedActivity;

class FontAlignJustifyListener implements OnClickListener {
	
	final FontDialogFragment fragment;
	final ImageButton firstButton;
	final ImageButton secondButton;
	final ImageButton thirdButton;
	
	FontAlignJustifyListener(FontDialogFragment fragment, ImageButton firstButton, ImageButton secondButton, ImageButton thirdButton) {
		this.fragment = fragment;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
	}

	@Override
	public void onClick(View view) {
    	firstButton.setSelected(false);
    	secondButton.setSelected(false);
    	thirdButton.setSelected(true);
       	FeedActivity parentActivity = (FeedActivity) fragment.getActivity();
    	parentActivity.setLineSpacing(2);
	}
	
}
