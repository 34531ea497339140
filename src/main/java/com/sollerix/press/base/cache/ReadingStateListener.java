package com.sollerix.press.base.cache;

/**
 * Reading lifecycle callbacks; onVisibilityChanged receives the new visibility.
 */
public interface ReadingStateListener {
	
	void onStart2();
	void onVisibilityChanged(boolean visible);
	void onPause();
	void onResume2();
	void onStop();
	void onFinish();
	
}
