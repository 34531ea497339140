/*
 * Base for per-account login flows: subclasses implement performLogin, and showLogin offers a
 * shared dialog whose result goes to a LoginListener bound to this helper and the callback.
 */
package com.sollerix.press.base.sync;

import android.app.Activity;

import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.fragments.AccountLoginDialogFragment;

public abstract class LoginHelper {
	
	public abstract void performLogin(Activity parentActivity, SyncCallback callback);
	
	public void showLogin(Activity parentActivity, ServiceType type, SyncCallback callback) {
		try {
			String loginHintLabel = parentActivity.getString(StringResourceIds.feed_wrangler_login_username_hint).toLowerCase();
			// Every "username" in the prompt text is replaced with the lowercased hint label.
			String loginPrompt = parentActivity.getString(StringResourceIds.login_msg_please_enter_both).replace("username", loginHintLabel);
			
			LoginListener loginListener = new LoginListener(this, parentActivity, callback);
			AccountLoginDialogFragment loginDialog = new AccountLoginDialogFragment(loginPrompt, type, loginListener);
			loginDialog.show(parentActivity.getFragmentManager(), "login");
		} catch (IllegalStateException e) {
			// the activity can no longer show the dialog
		}
	}

}
