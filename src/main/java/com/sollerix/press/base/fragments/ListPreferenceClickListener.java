/*
 * Handles a preference click by recording the preference as the activity's selected one and then
 * showing a ListPreferenceDialogFragment for it under the tag list_preference.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.UserPreferenceActivity;
import com.sollerix.press.base.dialog.ListPreferenceDialogFragment;

class ListPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final UserPreferenceFragment fragment;

    ListPreferenceClickListener(UserPreferenceFragment fragment) {

        this.fragment = fragment;

    }

    /**
     * The hosting activity must be a UserPreferenceActivity, or the cast fails.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        ((UserPreferenceActivity) fragment.getActivity()).setSelectedPreference(preference);
        ListPreferenceDialogFragment dialogFragment = new ListPreferenceDialogFragment();
        dialogFragment.setPreference(preference);
        dialogFragment.show(fragment.getFragmentManager(), "list_preference");
        // Reports the click as handled to the preference.
        return true;

    }

}
