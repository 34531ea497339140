package com.sollerix.press.base.quickaction;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dismisses the popup when the user touches outside of it.
 */
class OutsideTouchListener implements View.OnTouchListener {
	final PopupBase popup;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consumed = false;
		// Only outside touches are consumed; returning false lets every other touch reach the
		// popup content.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.window.dismiss();
			consumed = true;
		}
		return consumed;
	}

	OutsideTouchListener(PopupBase popup) {
		this.popup = popup;
	}
}
