/*
 * A single callback signalling that a background task has finished.
 */
package com.sollerix.press.base.cache;

public interface CompletionListener {

	void onComplete();
	
}
