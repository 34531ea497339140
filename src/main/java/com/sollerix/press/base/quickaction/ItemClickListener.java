/*
 * Handles a click on one popup item by passing the popup, position and action id to the popup's
 * item listener, then posting a dismiss task unless that item is selected.
 */
package com.sollerix.press.base.quickaction;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final QuickActionPopup quickAction;
	final int position;
	final int actionId;

	ItemClickListener(QuickActionPopup quickAction, int position, int actionId) {
		this.quickAction = quickAction;
		this.position = position;
		this.actionId = actionId;
	}

	@Override
	public void onClick(View v) {
		if (quickAction.listener != null) {
			quickAction.listener.onItemClick(quickAction, position, actionId);
		}

		if (!quickAction.getItem(position).isSelected()) {
			v.post(new DismissTask(this));
		}
	}
}
