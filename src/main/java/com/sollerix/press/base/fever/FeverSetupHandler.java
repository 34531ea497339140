/*
 * Starts Fever login by handing the activity and callback to the shared login flow for
 * ServiceType.FEVER.
 */
package com.sollerix.press.base.fever;

import android.app.Activity;

import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.sync.LoginHelper;
import com.sollerix.press.base.sync.SyncCallback;

public class FeverSetupHandler extends LoginHelper {

    @Override
    public void performLogin(Activity parent, SyncCallback callback) {
        showLogin(parent, ServiceType.FEVER, callback);
    }

}
