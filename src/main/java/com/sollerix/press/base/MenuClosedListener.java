package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sollerix.press.base.fragments.FeedSummaryPagerFragment;

/**
 * On menu close, marks the summary showing, updates the menu and refreshes the list.
 */
class MenuClosedListener implements SlidingMenu.OnClosedListener {

    final FeedActivity activity;

    MenuClosedListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        activity.showingSummary = true;
        // the menu shows the state of the page now shown (a list swipe may have changed it)
        FeedSummaryPagerFragment shown = activity.getSummaryPagerFragment();
        if (shown != null && shown.getFeed() != null) activity.setSelectedFeed(shown.getFeed());
        activity.refreshMenu();
        activity.refreshFeedFragment(false);
    }
}
