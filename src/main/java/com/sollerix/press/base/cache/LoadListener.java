/*
 * Start and finish callbacks around a load operation.
 */
package com.sollerix.press.base.cache;

public interface LoadListener {

	void onStart();
	void onFinish();
	
}
