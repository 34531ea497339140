/*
 * Runs when the sliding menu opens. It refreshes the feed fragment if a refresh is pending and
 * marks the summary as no longer showing. It then selects the summary pager's feed when none is
 * selected yet, marks that feed read, and refreshes the menu.
 */
package com.sollerix.press.base;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sollerix.press.base.fragments.FeedSummaryFragment;
import com.sollerix.press.base.fragments.FeedSummaryPagerFragment;

class MenuOpenedListener implements SlidingMenu.OnOpenedListener {

    final FeedActivity activity;

    MenuOpenedListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        // refreshPending is not cleared here; FeedPopulateListener clears it when a populate
        // finishes.
        if (activity.refreshPending) {
            activity.refreshFeedFragment(false);
        }

        activity.showingSummary = false;

        FeedSummaryPagerFragment summaryFragment = activity.getSummaryPagerFragment();

        if (summaryFragment != null) {
            // select the pager's current feed if none is selected yet
            if (activity.getSelectedFeed() == null) {
                // Only when nothing is selected, so an existing selection is kept while the
                // pager's feed is still marked read below.
                activity.openArticle(summaryFragment.getFeed(), 0);
                FeedSummaryFragment feedFragment = activity.getSummaryFragment();
                if (feedFragment != null) feedFragment.updateProgress();
            }
            summaryFragment.setRead(true);
        }

        activity.refreshMenu();
    }
}
