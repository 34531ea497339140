package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.k;

/**
 * On menu close, marks the summary showing, updates the menu and refreshes the list.
 */
class MenuClosedListener implements k {

    final FeedActivity activity;

    MenuClosedListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.showingSummary = true;
        activity.refreshMenu();
        activity.refreshFeedFragment(false);
    }
}
