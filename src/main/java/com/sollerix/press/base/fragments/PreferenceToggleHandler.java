/*
 * Shared change listener for checkbox preferences: it applies the new checked state and refreshes
 * widgets and content.
 */
package com.sollerix.press.base.fragments;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.sollerix.press.base.util.AppUtils;

class PreferenceToggleHandler implements Preference.OnPreferenceChangeListener {
	final UserPreferenceFragment fragment;
	
	PreferenceToggleHandler(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Activity activity = fragment.getActivity();
		if(activity != null) {
			((CheckBoxPreference) preference).setChecked((Boolean) newValue);
			AppUtils.refreshWidgetsAndContent(activity);
		}
		// Returns true even when detached, so the new value is still saved.
		return true;
	}
}
