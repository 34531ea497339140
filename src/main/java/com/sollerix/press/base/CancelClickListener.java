/*
 * Click listener that closes the WidgetConfigActivity it was built with by finishing it, with no
 * other step.
 */
package com.sollerix.press.base;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final WidgetConfigActivity activity;

    CancelClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
