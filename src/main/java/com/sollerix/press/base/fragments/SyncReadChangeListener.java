/*
 * Reacts to the preference it is attached to. Turning it on clears the stored last-sync timestamp
 * through AppUtils.resetSyncState, so the next sync falls back to the unread cutoff as its
 * baseline.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.util.AppUtils;

/**
 * Only switching the option on resets the sync state.
 */
class SyncReadChangeListener implements Preference.OnPreferenceChangeListener {
	final UserPreferenceFragment fragment;
	
	SyncReadChangeListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast requires a Boolean, and the comparison unboxes it, so a null value would throw
		// NullPointerException.
		Boolean currentValue = (Boolean) newValue;
		if(currentValue == true) {
			AppUtils.resetSyncState(fragment.getActivity());
		}
		// Returning true lets the preference store the new value.
		return true;
	}
}
