/*
 * Confirm/cancel dialog with the same shape as the others in this package, but it extends the
 * support-library DialogFragment. It must therefore be shown through a support FragmentManager.
 * The confirm button gets SendLogConfirmListener and the cancel button gets
 * SendLogDismissListener, each bound to this fragment.
 */
package com.sollerix.press.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;

/**
 * Asks before the log is collected and handed to an e-mail app (SendLogTask).
 */
public class SendLogDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateDialog, so getDialog() already holds the built dialog.
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.send_log, null);
		view.findViewById(ViewIds.send_log_dialog_confirm).setOnClickListener(new SendLogConfirmListener(this));
		view.findViewById(ViewIds.send_log_dialog_cancel).setOnClickListener(new SendLogDismissListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
}
