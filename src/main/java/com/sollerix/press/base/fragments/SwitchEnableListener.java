/*
 * Enables or disables the two Fever "hot" preferences to match the new value of the switch.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

class SwitchEnableListener implements Preference.OnPreferenceChangeListener {
	final UserPreferenceFragment fragment;
	
	SwitchEnableListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Boolean currentValue = (Boolean) newValue;
		fragment.feverHotRangePreference.setEnabled(currentValue);
		fragment.feverHotOffsetPreference.setEnabled(currentValue);
		// Returning true lets the switch save its new value.
		return true;
	}
}
