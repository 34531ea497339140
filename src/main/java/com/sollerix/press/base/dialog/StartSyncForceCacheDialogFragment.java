/*
 * Builds the forced image cache confirmation. The cellular warning is shown or hidden once, when
 * the dialog is built, according to AppUtils.isOnWifi. The confirm and cancel buttons get
 * StartSyncConfirmListener and StartSyncDismissListener with this fragment. The Wi-Fi check is not
 * repeated if the connection changes while the dialog stays open.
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
import com.sollerix.press.base.util.AppUtils;

/**
 * Long-press on sync: confirms a sync that caches images even where the settings would not. The
 * host must be a PressActivity. Off Wi-Fi the cellular warning shows.
 */
public class StartSyncForceCacheDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.force_image_cache_dialog, null);
		// GONE rather than INVISIBLE, so on Wi-Fi the warning leaves no empty space in the dialog.
		view.findViewById(ViewIds.force_image_cache_cellular_warning).setVisibility(
				AppUtils.isOnWifi(getActivity()) ? View.GONE : View.VISIBLE);
		view.findViewById(ViewIds.force_image_cache_dialog_confirm).setOnClickListener(new StartSyncConfirmListener(this));
		view.findViewById(ViewIds.force_image_cache_dialog_cancel).setOnClickListener(new StartSyncDismissListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}
}
