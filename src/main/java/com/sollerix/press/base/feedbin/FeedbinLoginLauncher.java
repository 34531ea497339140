/*
 * Opens the shared login screen for the Feedbin service type, passing the caller's SyncCallback to
 * LoginHelper.showLogin.
 */
package com.sollerix.press.base.feedbin;

import android.app.Activity;

import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.sync.LoginHelper;
import com.sollerix.press.base.sync.SyncCallback;

public class FeedbinLoginLauncher extends LoginHelper {
	

	@Override
	public void performLogin(Activity activity, SyncCallback callback) {
		// launch login screen
		showLogin(activity, ServiceType.FEEDBIN, callback);
	}
}
