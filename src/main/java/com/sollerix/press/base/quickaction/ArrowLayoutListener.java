/*
 * One-shot layout listener. On the first layout change it unregisters itself, then passes the
 * stored offset to setArrowOffset, so the arrow is placed once the popup has real dimensions.
 */
package com.sollerix.press.base.quickaction;

import android.view.View;

/**
 * Points the popup's arrow at the touched x once the popup is laid out, then removes itself.
 */
class ArrowLayoutListener implements View.OnLayoutChangeListener {

	final QuickActionPopup popup;
	final int offset;

	ArrowLayoutListener(QuickActionPopup popup, int offset) {
		this.popup = popup;
		this.offset = offset;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Removing the listener before setArrowOffset means a layout triggered by that call does
		// not run this listener again.
		v.removeOnLayoutChangeListener(this);
		popup.setArrowOffset(offset);
	}
}
