package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.j;

/**
 * Refreshes navigation whenever the sliding menu invokes this callback.
 */
class NavigationRefreshListener implements j {

    final FeedActivity activity;

    NavigationRefreshListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.setLowProfileUi();
    }

}
