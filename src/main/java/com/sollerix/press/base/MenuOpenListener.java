/*
 * Forwards every open event of the sliding menu to FeedActivity.setLowProfileUi and keeps no
 * state, so repeated opens just call it again.
 */
package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * As the sliding menu opens, lays the content out for the low-profile system UI.
 */
class MenuOpenListener implements SlidingMenu.OnOpenListener {

    final FeedActivity activity;

    MenuOpenListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        activity.setLowProfileUi();
    }

}
