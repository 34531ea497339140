/*
 * Causes a failure can carry; ReadabilityClient raises REQUIRES_LOGIN when a request ends up on
 * another host.
 */
package com.sollerix.press.base;

public enum ErrorReason {
	NO_CONNECTION,
	REQUIRES_LOGIN,
	SERVICE_UNAVAILABLE;
}
