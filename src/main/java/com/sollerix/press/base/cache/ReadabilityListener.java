package com.sollerix.press.base.cache;

import com.sollerix.press.base.auth.Account;

/**
 * onReadabilityLoadStarted comes before the fetch; onResult gets null if it failed.
 */
public interface ReadabilityListener {

	public void onReadabilityLoadStarted();
	public void onResult(Account result);
	
	
}
