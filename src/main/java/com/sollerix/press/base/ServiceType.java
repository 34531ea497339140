/*
 * Names five fixed choices, with NOT_SELECTED last at ordinal 4.
 */
package com.sollerix.press.base;

public enum ServiceType {
	FEEDLY,
	FEEDBIN,
	FEED_WRANGLER,
	FEVER,
	NOT_SELECTED
}
