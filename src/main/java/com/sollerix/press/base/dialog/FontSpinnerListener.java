/*
 * Spinner selection handler in the font dialog that applies the chosen font family, given by its
 * list position, to the hosting FeedActivity and refreshes the spinner.
 */
package com.sollerix.press.base.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.feed.FontSpinnerAdapter;

class FontSpinnerListener implements OnItemSelectedListener {
	
	final FontDialogFragment fragment;
	final Spinner spinner;
	final FontSpinnerAdapter adapter;
	
	FontSpinnerListener(FontDialogFragment fragment, Spinner spinner, FontSpinnerAdapter adapter) {
		this.fragment = fragment;
		this.spinner = spinner;
		this.adapter = adapter;
	}

	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
      // An item was selected. You can retrieve the selected item using
      // parent.getItemAtPosition(pos)
			
			FeedActivity parentActivity = (FeedActivity) fragment.getActivity();
			
			// It acts only when attached and when the position differs from the saved summary font
			// family, so reselecting the current font does nothing. For example, saved 2 and
			// selected 2 changes nothing, while selected 3 applies 3 and redraws the adapter.
			if(parentActivity != null && pos != PressPreferences.getSummaryFontFamilySetting(parentActivity)) {
				parentActivity.setFontFamily(pos);
				spinner.setSelection(pos);
				adapter.notifyDataSetChanged();
			}
    }

	@Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
	
}
