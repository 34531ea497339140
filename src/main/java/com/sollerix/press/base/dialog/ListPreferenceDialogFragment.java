/*
 * Builds a dialog listing the choices of one preference, which setPreference must hand in before
 * the dialog is created. The entry texts and the current entry label come from PressPreferences
 * and go to ListPreferenceItemAdapter. The entry values go to ListPreferenceItemListener, and the
 * cancel button goes to ListPreferenceDismissListener. The window animation is set in
 * onActivityCreated, which runs after onCreateDialog has built the dialog.
 */
package com.sollerix.press.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;

/**
 * The choices of one list-style preference (entries and values from PressPreferences by its
 * title), the stored one marked. A tap stores the value; cancel closes.
 */
public class ListPreferenceDialogFragment extends DialogFragment {

	/**
	 * Held only in this field and not in any Bundle; onCreateDialog reads its title and entries,
	 * so it must be set before the dialog is shown.
	 */
	Preference preference;

	public void setPreference(Preference preference) {
		this.preference = preference;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getDialog() returns the dialog built by onCreateDialog, because that method has already
		// run by this point.
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.list_preference_dialog, null);
		((TextView) view.findViewById(ViewIds.list_preference_dialog_title)).setText(preference.getTitle());

		// Entries and entry values are read for the same preference, so a row's position in the
		// shown list matches its position in entryValues.
		String[] entries = PressPreferences.getPreferenceEntries(getActivity(), preference);
		String[] entryValues = PressPreferences.getPreferenceEntryValues(getActivity(), preference);
		ListView list = (ListView) view.findViewById(ViewIds.preference_list);
		// The mark is chosen by comparing each shown entry text with this label, not with the
		// stored value.
		list.setAdapter(new ListPreferenceItemAdapter(getActivity(), entries,
				PressPreferences.getPreferenceEntryLabel(getActivity(), preference)));
		list.setOnItemClickListener(new ListPreferenceItemListener(this, getActivity(), entryValues));

		view.findViewById(ViewIds.list_preference_dialog_cancel).setOnClickListener(new ListPreferenceDismissListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
}
