package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Refreshes navigation whenever the sliding menu invokes this callback.
 */
class NavigationRefreshListener implements SlidingMenu.OnOpenListener {

    final FeedActivity activity;

    NavigationRefreshListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        activity.setLowProfileUi();
    }

}
