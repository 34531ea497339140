/*
 * Shows one text row per entry, using the list_preference_item layout and its text view id. Each
 * row's mark view is made visible only where the entry text equals the current entry.
 */
package com.sollerix.press.base.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.ViewIds;

/**
 * Rows of the list preference dialog; the row showing the current entry gets its mark.
 */
class ListPreferenceItemAdapter extends ArrayAdapter<String> {

	final String currentEntry;

	ListPreferenceItemAdapter(Context context, String[] entries, String currentEntry) {
		super(context, LayoutIds.list_preference_item, ViewIds.list_preference_item, entries);
		this.currentEntry = currentEntry;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Visibility is set both ways on every call, so a recycled row that once held the current
		// entry loses its mark. INVISIBLE keeps the mark's space, so row text lines up either way.
		view.findViewById(ViewIds.pref_currently_selected).setVisibility(
				getItem(position).equals(currentEntry) ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
