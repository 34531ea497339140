/*
 * Opens the widget style dialog when its preference is tapped.
 */
package com.sollerix.press.base.fragments;

import android.preference.Preference;

import com.sollerix.press.base.dialog.WidgetStyleDialogFragment;

class WidgetStyleClickListener implements Preference.OnPreferenceClickListener {
	final UserPreferenceFragment fragment;
	
	WidgetStyleClickListener(UserPreferenceFragment fragment) {
		this.fragment = fragment;		
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		WidgetStyleDialogFragment dialogFragment = new WidgetStyleDialogFragment();
		// The dialog is shown in the preference fragment's fragment manager under the tag
		// "widget_preference", which identifies it there.
		dialogFragment.show(fragment.getFragmentManager(), "widget_preference");
		return true;
	}
}
