/*
 * When run, sets the message text in the subscription grid's empty view, so the text change can be
 * handed off and run later.
 */
package com.sollerix.press.base.fragments;

import android.widget.TextView;

import com.sollerix.press.base.ViewIds;

class EmptyMessageRunnable implements Runnable {

    final SubscriptionFragment fragment;
    final String text;

    EmptyMessageRunnable(SubscriptionFragment fragment, String text) {

        this.fragment = fragment;
        this.text = text;

    }

    @Override
    public void run() {

        // The grid must have an empty view that contains a TextView with this id, or the lookup or
        // cast fails.
        TextView emptyText = (TextView) fragment.gridView.getEmptyView().findViewById(ViewIds.subscription_gridview_message);
        emptyText.setText(this.text);

    }

}
