/*
 * Preference change listener that stores the new checked state through
 * PressPreferences.setResetSyncingSparks, using the fragment's activity as the context.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.PressPreferences;

/**
 * Copies the new boolean into the reset-syncing-sparks flag. Returning true accepts the change.
 */
class SyncSparksChangeListener implements Preference.OnPreferenceChangeListener {
	final UserPreferenceFragment fragment;
	
	SyncSparksChangeListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The (boolean) cast unboxes newValue, so it must be a non-null Boolean.
		PressPreferences.setResetSyncingSparks(fragment.getActivity(), (boolean) newValue);
		return true;
	}
}
