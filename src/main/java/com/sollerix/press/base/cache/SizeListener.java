/*
 * Receives the computed directory size, which is zero on failure.
 */
package com.sollerix.press.base.cache;

public interface SizeListener {

	void onSizeCalculated(long size);
	
}
