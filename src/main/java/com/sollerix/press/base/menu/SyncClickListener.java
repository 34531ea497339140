/*
 * Starts a sync with the arguments 2, false, false when the sync icon is tapped. The held Context
 * must be a PressActivity, or the cast throws ClassCastException.
 */
package com.sollerix.press.base.menu;

import android.content.Context;
import android.view.View;

import com.sollerix.press.base.PressActivity;

final class SyncClickListener implements View.OnClickListener {

	final Context context;

	SyncClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		((PressActivity) context).startSync(2, false, false);
	}

}
