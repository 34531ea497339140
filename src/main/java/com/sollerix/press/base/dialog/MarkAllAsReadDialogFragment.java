/*
 * Confirmation dialog: it inflates its own layout and gives this fragment to the confirm and
 * cancel listeners. It wraps the view in a plain AlertDialog that has no builder buttons. The
 * window animation is applied in onActivityCreated, after onCreateDialog has built the dialog.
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

/*
 * Asks before every article of the list is marked read.
 */
public class MarkAllAsReadDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setWindowAnimations(StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.mark_all_as_read_dialog, null);
		// Both listeners get the fragment itself rather than the dialog, so they work through the
		// fragment that owns it.
		view.findViewById(ViewIds.mark_all_as_read_dialog_confirm).setOnClickListener(new MarkAllAsReadConfirmListener(this));
		view.findViewById(ViewIds.mark_all_as_read_dialog_cancel).setOnClickListener(new MarkAllAsReadDismissListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
}
