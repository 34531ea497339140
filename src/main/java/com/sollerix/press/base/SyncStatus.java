/*
 * Sync outcomes: success, login needed, auth failure, network unavailable or failing, other
 * failure.
 */
package com.sollerix.press.base;

public enum SyncStatus {
	SUCCESS,
	SHOW_LOGIN,
	AUTH_FAILURE,
	NETWORK_NOT_AVAILABLE,
	NETWORK_EXCEPTION,
	FAILURE;
}
