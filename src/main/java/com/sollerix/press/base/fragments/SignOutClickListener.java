/*
 * Preference click handler that resets the account once. While isHeaderSelected is false, it sets
 * the flag, then calls onAccountReset and removeAccountData; every later click finds the flag true
 * and does nothing.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

class SignOutClickListener implements Preference.OnPreferenceClickListener {

    final UserPreferenceFragment fragment;

    SignOutClickListener(UserPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Account data is reset only when isHeaderSelected is false; the click is consumed either way.
        if (!fragment.isHeaderSelected()) {
            // The flag is set before the reset calls, so any click handled afterwards skips the
            // reset.
            fragment.setHeaderSelected(true);
            fragment.onAccountReset();
            fragment.removeAccountData(preference);
        }
        return true;

    }

}
