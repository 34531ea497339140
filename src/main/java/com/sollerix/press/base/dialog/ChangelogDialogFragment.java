/*
 * Builds the changelog dialog from its own layout inside a plain AlertDialog and sets the app's
 * dialog animation on its window.
 */
package com.sollerix.press.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;

/**
 * What's new in this version, shown once by HomeActivity; the close button dismisses it.
 */
public class ChangelogDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog built in onCreateDialog exists by this point, so getDialog returns it.
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated with no parent; the AlertDialog gives the view its place.
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.changelog_dialog, null);
		view.findViewById(ViewIds.dialog_close).setOnClickListener(new ChangelogDismissListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
}
