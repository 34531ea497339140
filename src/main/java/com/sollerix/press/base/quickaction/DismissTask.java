/*
 * Runnable that dismisses the quick action popup owned by an item click listener.
 */
package com.sollerix.press.base.quickaction;

class DismissTask implements Runnable {
	final ItemClickListener clickListener;

	DismissTask(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.quickAction.dismiss();
	}
}
