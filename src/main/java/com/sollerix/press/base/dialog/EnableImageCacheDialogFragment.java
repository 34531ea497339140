/*
 * Wires the yes and no buttons of its layout to two listeners that both end in resumeSync; this
 * fragment stores nothing itself. The window animation is set once the dialog exists.
 */
package com.sollerix.press.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressActivity;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;

/**
 * Asked on the first manual sync while no image caching is chosen. Either answer goes on with the
 * sync that the prompt held back; yes turns on caching of unread and starred images first.
 */
public class EnableImageCacheDialogFragment extends DialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.enable_image_cache_dialog, null);
		// Each button gets a listener holding this fragment, so it reaches resumeSync and dismiss
		// through it.
		view.findViewById(ViewIds.enable_image_cache_dialog_yes).setOnClickListener(new EnableImageCacheConfirmListener(this));
		view.findViewById(ViewIds.enable_image_cache_dialog_no).setOnClickListener(new EnableImageCacheDeclineListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}

	/**
	 * Starts the manual sync again, past the prompt, with the caching now chosen.
	 */
	void resumeSync() {
		// getActivity is null once the fragment is detached, and then no sync starts.
		Activity activity = getActivity();
		// The host must be a PressActivity, or the cast fails.
		if (activity != null) {
			((PressActivity) activity).startSync(2, false, true);
		}
	}
}
