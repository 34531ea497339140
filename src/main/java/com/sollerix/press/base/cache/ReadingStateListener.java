/*
 * Callbacks for reading start, pause, resume, stop, visibility and finish.
 */
package com.sollerix.press.base.cache;

public interface ReadingStateListener {
	
	void onReadingStarted();
	void onVisibilityChanged(boolean visible);
	void onReadingPaused();
	void onReadingResumed();
	void onReadingStopped();
	void onFinish();
	
}
