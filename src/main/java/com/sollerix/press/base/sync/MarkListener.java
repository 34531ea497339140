package com.sollerix.press.base.sync;

import com.sollerix.press.base.FeedAction;

/**
 * Callback used by the sync store while marking items.
 */
public interface MarkListener {

	void onComplete();
	
	/**
	 * Receives ids to record as server-marked; onComplete ends the request.
	 */
	void markRequested(String[] ids, FeedAction action);
}
