/*
 * Callback run when a quick action popup is dismissed.
 */
package com.sollerix.press.base.quickaction;

public interface DismissListener {
	public abstract void onDismissed();
}
