/*
 * Outcome callback for login flows; LoginListener calls onSuccess after saving credentials.
 */
package com.sollerix.press.base.sync;

public interface SyncCallback {

	public void onSuccess();
	
	public void onFailure();
	
}
