/*
 * Whenever a change is reported, sets a preference's summary to its entry label, and it always
 * accepts the new value.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.PressPreferences;

class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {

    final UserPreferenceFragment fragment;
    final Preference preference;

    PreferenceSummaryListener(UserPreferenceFragment fragment, Preference preference) {

        this.fragment = fragment;
        this.preference = preference;

    }

    @Override
    public boolean onPreferenceChange(Preference changedPreference, Object newValue) {

        // The summary goes on the preference given at construction, not on changedPreference, and
        // the label comes from PressPreferences rather than from newValue.
        this.preference.setSummary(PressPreferences.getPreferenceEntryLabel(
                fragment.getActivity(), this.preference));
        return true;

    }

}
