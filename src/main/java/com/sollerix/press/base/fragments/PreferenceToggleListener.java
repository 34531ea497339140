/*
 * Cancels the app's notification when a boolean preference is switched off, and it always accepts
 * the change.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.util.AppUtils;

class PreferenceToggleListener implements Preference.OnPreferenceChangeListener {

    final UserPreferenceFragment fragment;

    PreferenceToggleListener(UserPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // newValue must be a Boolean, as a checkbox or switch preference sends; any other type
        // fails the cast.
        boolean newSetting = (Boolean) newValue;
        if (!newSetting) AppUtils.cancelNotification(fragment.getActivity());
        return true;

    }

}
