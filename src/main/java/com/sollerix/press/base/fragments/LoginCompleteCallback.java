/*
 * Completes a successful login. It saves the returned credentials, flags an immediate sync and a
 * favicon re-cache, and then, if the fragment is still attached, opens HomeActivity and finishes
 * the login activity.
 */
package com.sollerix.press.base.fragments;

import android.content.Context;
import android.content.Intent;

import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.util.AppUtils;

class LoginCompleteCallback implements LoginResultCallback {

    final LoginSelectServiceFragment fragment;
    final Context context;

    LoginCompleteCallback(LoginSelectServiceFragment fragment, Context context) {

        this.fragment = fragment;
        this.context = context;

    }

    @Override
    public void onResult(StringFieldsBuilder stringFields) {

        AppUtils.saveCredentials(context, stringFields);
        PressPreferences.setSyncImmediately(context, true);
        PressPreferences.setRecacheFavicons(context, true);
        // The settings are written even when the fragment is detached, and only the navigation is
        // skipped.
        if (fragment.getActivity() != null) {
            final Intent intent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP closes the activities above an existing HomeActivity in the task instead
            // of adding a second one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
            fragment.getActivity().finish();
        }

    }

}
