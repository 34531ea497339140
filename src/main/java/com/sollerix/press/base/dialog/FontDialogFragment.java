/*
 * Builds the font dialog and hands each control a listener holding this fragment; the alignment
 * listeners apply a choice to the FeedActivity at once, with no separate apply step. Controls
 * start from the values stored in PressPreferences.
 */
package com.sollerix.press.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.feed.FontSpinnerAdapter;

/*
 * The article font dialog: text size steps, text alignment and font family.
 */
public class FontDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setWindowAnimations(StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.font_dialog, null);

		view.findViewById(ViewIds.font_size_decrease).setOnClickListener(new FontSmallerListener(this));
		view.findViewById(ViewIds.font_size_increase).setOnClickListener(new FontLargerListener(this));

		// alignment settings 0 left, 1 right, 2 justified
		ImageButton left = (ImageButton) view.findViewById(ViewIds.font_align_left);
		ImageButton right = (ImageButton) view.findViewById(ViewIds.font_align_right);
		ImageButton justify = (ImageButton) view.findViewById(ViewIds.font_align_justify_left);
		// A stored value outside 0 to 2 leaves no button selected.
		int alignment = PressPreferences.getSummaryTextAlignSetting(getActivity());
		left.setSelected(alignment == 0);
		right.setSelected(alignment == 1);
		justify.setSelected(alignment == 2);
		// Each listener gets all three buttons, so it can select its own and clear the other two.
		left.setOnClickListener(new FontAlignLeftListener(this, left, right, justify));
		right.setOnClickListener(new FontAlignRightListener(this, left, right, justify));
		justify.setOnClickListener(new FontAlignJustifyListener(this, left, right, justify));

		Spinner fontList = (Spinner) view.findViewById(ViewIds.font_list);
		// The spinner lists AppConstants.fontNames, so the stored font family setting is a
		// position in that array.
		FontSpinnerAdapter adapter = new FontSpinnerAdapter(getActivity(), LayoutIds.font_list_item,
				ViewIds.font_list_item, AppConstants.fontNames);
		fontList.setAdapter(adapter);
		fontList.setSelection(PressPreferences.getSummaryFontFamilySetting(getActivity()));
		fontList.setOnItemSelectedListener(new FontSpinnerListener(this, fontList, adapter));

		view.findViewById(ViewIds.font_dialog_cancel).setOnClickListener(new FontDialogDismissListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
}
