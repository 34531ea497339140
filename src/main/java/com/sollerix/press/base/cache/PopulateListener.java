/*
 * Start and finish callbacks for populating the reading list.
 */
package com.sollerix.press.base.cache;

public interface PopulateListener {

	void onStart();
	void onFinish();
	
	
}
