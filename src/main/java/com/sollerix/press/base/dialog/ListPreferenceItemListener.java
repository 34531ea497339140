/*
 * Item click handler for a list preference dialog. It saves the value at the clicked position of
 * entryValues under the fragment's preference key, updates the preference summary label and then
 * closes the dialog.
 */
package com.sollerix.press.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.sollerix.press.base.PressPreferences;

class ListPreferenceItemListener implements OnItemClickListener {
	
	final ListPreferenceDialogFragment fragment;
	final Context context;
	final String[] entryValues;
	
	ListPreferenceItemListener(ListPreferenceDialogFragment fragment, Context context, String[] entryValues) {
		this.fragment = fragment;
		this.context = context;
		this.entryValues = entryValues;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View itemView, int position,
			long row) {
    	// Any exception from saving or relabelling is caught and ignored, so the dialog always
    	// closes.
    	try {
			// The clicked position indexes entryValues, so the list rows must follow that array's
			// order.
			PressPreferences.setPreference(context, fragment.preference.getKey(), entryValues[position]);
			fragment.preference.setSummary(PressPreferences.getPreferenceEntryLabel(context, fragment.preference));
		}
    	catch(Exception e) {}
    	fragment.dismiss();
	}
	
	
}
