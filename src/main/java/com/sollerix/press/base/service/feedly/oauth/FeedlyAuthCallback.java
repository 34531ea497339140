/*
 * Single-method hook; the profile passed to onAuthorized carries the user id, the email and both
 * tokens for the implementer to store.
 */
package com.sollerix.press.base.service.feedly.oauth;

import com.sollerix.press.base.service.feedly.FeedlyProfile;

/**
 * Called on the UI thread by FeedlyAuthTask once the sign-in has given tokens and a profile.
 * Failures produce no call.
 */
public interface FeedlyAuthCallback {
	void onAuthorized(FeedlyProfile profile);
}
