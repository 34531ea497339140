/*
 * Selects which id key and bounding fields buildMarkerPayload writes into a markers request.
 */
package com.sollerix.press.base.feedly;

enum MarkScope {
	ENTRIES,
	FEEDS,
	CATEGORIES,
}
