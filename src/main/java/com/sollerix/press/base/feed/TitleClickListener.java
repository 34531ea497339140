/*
 * Click listener that getView sets on each row's header text; its onClick body is empty.
 */
package com.sollerix.press.base.feed;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	
	final FeedCursorAdapter owner;
	
	TitleClickListener(FeedCursorAdapter owner) {
	    this.owner = owner;
    }
	
	@Override
	public void onClick(View v) {
		
	}

}
