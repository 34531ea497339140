package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.k;

/**
 * On menu close, clears menuOpen, updates the title and stops the refresh indicator.
 */
class MenuClosedListener implements k {

    final FeedActivity activity;

    MenuClosedListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.menuOpen = false;
        activity.updateTitle();
        activity.setRefreshing(false);
    }
}
