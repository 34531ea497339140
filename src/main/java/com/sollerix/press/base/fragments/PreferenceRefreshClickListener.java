package com.sollerix.press.base.fragments;

import android.preference.Preference;

class PreferenceRefreshClickListener implements Preference.OnPreferenceClickListener {

    final UserPreferenceFragment fragment;

    PreferenceRefreshClickListener(UserPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Account data is reset only when canFinish is false; the click is consumed either way.
        if (!fragment.canFinish()) {
            fragment.setDarkThemeEnabled(true);
            fragment.onAccountReset();
            fragment.removeAccountData(preference);
        }
        return true;

    }

}
