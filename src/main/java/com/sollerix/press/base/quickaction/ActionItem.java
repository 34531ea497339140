package com.sollerix.press.base.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed in the quick action popup with an icon.
 * 
 */
public class ActionItem {
	private Drawable icon;
	/**
	 * -1 is the id of an item built without one, and that value is passed on to click listeners.
	 */
	private int id = -1;
	private String title;
	private boolean selected;

	public ActionItem() {
		// Without an icon, the popup hides the item's image view.
		this(-1, null, null);
	}

	/**
	 * @param id   Action id passed to the click listener
	 * @param title Title
	 * @param icon  Icon to use
	 */
	public ActionItem(int id, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.id = id;
		selected = false;
	}

	/**
	 * Get action icon
	 *
	 * @return Action icon
	 */
	public Drawable getIcon() {
		return icon;
	}
	
	/**
	 * Get action id
	 *
	 * @return Action id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Check if item is selected
	 * 
	 * @return true or false
	 */
	public boolean isSelected() {
		return selected;
	}
}
