/*
 * Click listener that bindDateHeader sets on each sticky date header; its onClick body is empty.
 */
package com.sollerix.press.base.feed;

import android.view.View;

class SectionClickListener implements View.OnClickListener {
	
	final FeedCursorAdapter owner;

	SectionClickListener(FeedCursorAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

	}

}
