package com.sollerix.press.base.quickaction;

/**
 * Listener for item click
 * 
 */
public interface OnItemClickListener {
	/**
	 * pos is the item's insertion index, and actionId is its ActionItem id (-1 when none was
	 * given).
	 */
	public abstract void onItemClick(QuickActionPopup source, int pos, int actionId);
}
