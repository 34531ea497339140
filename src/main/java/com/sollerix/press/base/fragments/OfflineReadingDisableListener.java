/*
 * When offline reading is switched off, this listener turns image caching off and clears its
 * cancelled flag.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.PressPreferences;

class OfflineReadingDisableListener implements Preference.OnPreferenceChangeListener {
	final UserPreferenceFragment fragment;
	
	OfflineReadingDisableListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Switching on changes nothing else; switching off resets both image-caching settings.
		if(!((Boolean) newValue)) {
			PressPreferences.setImageCaching(fragment.getActivity(), false);
			PressPreferences.setImageCachingCancelled(fragment.getActivity(), false);			
		}
		// Returning true lets the preference save the new value.
		return true;
	}
}
