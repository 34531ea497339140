/*
 * On a long press of the sync icon, casts the held Context to PressActivity and calls
 * forceImageCacheSync. Returning true marks the long press as consumed, so no ordinary click
 * follows it.
 */
package com.sollerix.press.base.menu;

import android.content.Context;
import android.view.View;

import com.sollerix.press.base.PressActivity;

final class SyncLongClickListener implements View.OnLongClickListener {

	final Context context;

	SyncLongClickListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onLongClick(View v) {
		((PressActivity) context).forceImageCacheSync();
		return true;
	}

}
