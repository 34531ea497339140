package com.sollerix.press.base.feedwrangler;

/**
 * The outcomes of FeedWranglerAuthTask, reported from its background thread.
 */
public interface FeedWranglerAuthCallback {
	
	/**
	 * Called if no access token could be read from the login response, or the login request failed.
	 */
	void onNoToken();
	/**
	 * Called if the login request is rejected.
	 */
	void onRejected();
	/**
	 * Called if a token is successfully retrieved.
	 */	
	void onSuccess();

}
