/*
 * Handles a tap on the clear-image-cache preference by marking it busy and asking the preference
 * fragment to clear the cache. If the fragment is no longer attached to an activity, nothing
 * happens, and any exception is logged instead of thrown.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.util.AppUtils;

/**
 * Starts clearing the image cache from the preference screen.
 */
class ClearImageCacheClickListener implements Preference.OnPreferenceClickListener {
	final UserPreferenceFragment fragment;
	
	ClearImageCacheClickListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			if(fragment.getActivity() != null) {
				// The preference is disabled and shows a progress summary before clearing starts,
				// so a second tap cannot start another clear while one runs.
				preference.setEnabled(false);
				preference.setSummary(fragment.getActivity().getString(StringResourceIds.prefs_clear_image_cache_summary_progress));
				fragment.clearImageCache();							
			}
		} catch (Exception e) {
			AppUtils.logError(fragment.getActivity(), e, "UserPreferenceFragment");
		}
		// Returning true reports the click as handled whether or not clearing started.
		return true;
	}
}
