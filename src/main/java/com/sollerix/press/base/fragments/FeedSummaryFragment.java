/*
 * Shows feed articles one per page in a vertical or horizontal pager, chosen by a preference, with
 * a quick navigation bar and a reading progress bar. Page changes from swipes, buttons or
 * selectPage all end in onPageSelected, which updates currentPage, the progress bar and the
 * readability icon, marks the article read and tells the activity which article is open.
 * Reading-state callbacks slide the navigation bar in and out, and menuVisible records which way
 * it last went so that repeated callbacks do not restart the animation. The pager adapter comes
 * from the hosting FeedActivity, which every cast here assumes is the host.
 */
package com.sollerix.press.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sollerix.press.base.AnimResources;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.cache.ReadingStateListener;
import com.sollerix.press.base.customview.FeedSummaryHorizontalViewPager;
import com.sollerix.press.base.customview.FeedSummaryVerticalViewPager;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.feed.FeedPagerAdapter;
import com.sollerix.press.base.util.AppUtils;

public class FeedSummaryFragment extends Fragment
        implements ViewPager.OnPageChangeListener, ReadingStateListener {
    /**
     * Bar with the previous, next and readability buttons.
     */
    LinearLayout quickNavMenu;
    /**
     * Set before each show or hide animation starts, so it tracks the state being animated
     * towards.
     */
    boolean menuVisible;
    /**
     * Height of the bar measured at the last hide, used as the start point of the next slide-in;
     * it is 0 until a hide has run.
     */
    private int menuOffset;
    /**
     * True when the controls preference is off; show and hide then do nothing.
     */
    private boolean quickNavDisabled;
    private ViewGroup pager;
    /**
     * Index of the page taken as current; the progress bar, navigate and getCurrentPagerFragment
     * all read it.
     */
    private int currentPage;
    private FeedPagerAdapter pagerAdapter;
    private boolean verticalPager;
    /**
     * When false, the next onPageSelected skips marking its article read and then sets this back
     * to true.
     */
    private boolean saveReadStatus;
    private ProgressBar progressBar;
    private ImageButton upButton;
    private ImageButton downButton;
    private ImageButton readabilityButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per fragment instance, so a changed preference takes effect only when the
        // fragment is created again.
        verticalPager = PressPreferences.isVerticalNavigation(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so any position stored by restorePosition before this point is
        // lost.
        currentPage = 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.feed_summary,
                null);

        // Must be fetched before initPager, which hands this adapter to the pager.
        this.pagerAdapter = ((FeedActivity) getActivity()).getNavigator();

        this.saveReadStatus = true;

        quickNavDisabled = !PressPreferences.isNavigationShowControls(getActivity());

        initPager(view);

        quickNavMenu = (LinearLayout)view.findViewById(ViewIds.quick_navigation_menu);
        menuVisible = true;

        if (quickNavDisabled) {
            // collapse the menu entirely when the controls are turned off
            menuVisible = false;
            // Height 0 as well as INVISIBLE, so the hidden bar takes no space in the
            // RelativeLayout.
            quickNavMenu.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)quickNavMenu.getLayoutParams();
            layoutParams.height=0;
            quickNavMenu.setLayoutParams(layoutParams);
        }

        progressBar = (ProgressBar)view.findViewById(ViewIds.article_progressbar);

        downButton = (ImageButton)view.findViewById(ViewIds.quick_navigation_down);
        upButton = (ImageButton)view.findViewById(ViewIds.quick_navigation_up);
        readabilityButton = (ImageButton)view.findViewById(ViewIds.quick_navigation_readability);

        // Horizontal paging reuses the up and down buttons with left and right arrows.
        if (!verticalPager) {
            upButton.setImageResource(DrawableIds.quick_navigation_left);
            downButton.setImageResource(DrawableIds.quick_navigation_right);
        }

        downButton.setOnClickListener(new NextPageClickListener(this));
        upButton.setOnClickListener(new PreviousPageClickListener(this));
        readabilityButton.setOnClickListener(new PagerFragmentClickListener(this));

        return view;
    }

    /**
     * The animate flag is not read; the bar always slides in over 300 ms from menuOffset below its
     * final place.
     */
    private void showQuickNavigation(boolean animate) {
        if (!this.quickNavDisabled) {

            if (quickNavMenu.getVisibility() == View.INVISIBLE) {
                quickNavMenu.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)quickNavMenu.getLayoutParams();
            // Undoes the height of 0 that may have been set when the bar was collapsed.
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            quickNavMenu.setLayoutParams(layoutParams);

            Animation slideInAni = new TranslateAnimation(0, 0, menuOffset, 0);
            slideInAni.setFillAfter(true);
            slideInAni.setDuration(300);
            slideInAni.setAnimationListener(new ShowMenuAnimationListener(this));

            // Clearing first stops a running hide animation, so the slide-in starts from a known
            // state.
            quickNavMenu.clearAnimation();
            quickNavMenu.startAnimation(slideInAni);

        }
    }

    /* Method to hide the quick navigation menu */
    private void hideQuickNavigation(boolean animate) {

        if (!this.quickNavDisabled) {

            // Measured before the animation so the bar slides down by exactly its own height.
            menuOffset = quickNavMenu.getHeight();

            Animation slideOutAni = new TranslateAnimation(0, 0, 0, menuOffset);
            // Fill after keeps the bar off screen once the slide ends, since the animation does
            // not move the view itself.
            slideOutAni.setFillAfter(true);
            slideOutAni.setDuration(300);
            slideOutAni.setAnimationListener(new HideAnimationListener(this));

            quickNavMenu.clearAnimation();
            quickNavMenu.startAnimation(slideOutAni);

        }
    }

    public void selectPage(int position, boolean saveReadStatus) {

        if (this.pager != null) {

            // Passing false suppresses marking the selected page as read, once only, because
            // the page-change handler sets the flag back to true. If position already equals
            // currentPage, no jump happens; the page is handled as selected only when the article
            // shows (the sliding menu with the list is closed), not when the list loads.
            this.saveReadStatus = saveReadStatus;

            // A different position makes the pager jump without animation.
            if (this.currentPage != position)
                jumpToPage(position);
            else if (!((FeedActivity) getActivity()).slidingMenu.isMenuShowing())
                onPageSelected(position);

        }

    }

    /**
     * Moves one page with a smooth scroll, or makes the current page bounce when there is no page
     * that way; any direction other than 1 or 2 also bounces.
     */
    public void navigate(int direction) {

        if (this.pager != null) {

            // 1 moves to the previous page, 2 to the next one
            if (direction == 1) {

                if (currentPage > 0) {
                    smoothScrollToPage(currentPage - 1);
                    return;
                }

            } else if (direction == 2) {

                // With 5 pages and currentPage 4, 4 + 1 < 5 fails, so the last page bounces
                // instead of scrolling.
                if ((currentPage + 1) < this.pagerAdapter.getCount()) {
                    smoothScrollToPage(currentPage + 1);
                    return;
                }

            }

            // no page to move to: let the current page bounce instead
            FeedSummaryPagerFragment pf =
                    getCurrentPagerFragment();
            if (pf != null)
                pf.bounceSummary(direction);

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 2 = settling, 0 = idle
        if ((state == ViewPager.SCROLL_STATE_SETTLING) ||
                (state == ViewPager.SCROLL_STATE_IDLE)) {
            // Brings back a bar hidden by onReadingResumed once the user stops dragging.
            if (!menuVisible) {
                menuVisible = true;
                showQuickNavigation(true);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first because updateProgress and getCurrentPagerFragment both read currentPage.
        currentPage = position;
        if (!menuVisible) {
            menuVisible = true;
            showQuickNavigation(true);
        }

        if (this.pagerAdapter != null) {

            updateProgress();

            FeedSummaryPagerFragment pf =
                    getCurrentPagerFragment();

            // Without a fragment or its feed the flag is not reset, so a pending skip of the read
            // mark carries over to the next selection.
            if ((pf != null) && (pf.getFeed() != null)) {

                if (this.saveReadStatus) {
                    pf.setRead(true);
                }

                // Makes the skip requested through selectPage last for a single selection.
                this.saveReadStatus = true;

                if (pf.getFeed().isReadabilityMode()) {
                    readabilityButton.setImageResource(DrawableIds.feed_readability_enabled);
                } else {
                    readabilityButton.setImageResource(DrawableIds.feed_readability_disabled);
                }

                // update the menu headers and data
                FeedActivity fa = (FeedActivity) getActivity();

                Feed currentFeed = pf.getFeed();

                if (fa != null) {
                    // Reports the feed and its position so the activity can update its menu
                    // headers and data.
                    fa.openArticle(currentFeed, position);
                }

            }

        }
    }

    /**
     * Looks up where the feed sits in the stored reading list and keeps that index; the pager is
     * not moved here, and an unknown or null feed leaves currentPage unchanged.
     */
    public void restorePosition(String feedId) {
        if (feedId != null) {
            FeedReadingListDao frl = new FeedReadingListDao(getActivity());
            frl.open();
            Integer position = frl.indexOfFeed(feedId);
            // The DAO is closed right after the single lookup rather than kept open.
            frl.close();
            if (position != null)
                this.currentPage = position;
        }
    }

    /**
     * Asks the adapter for the item at currentPage in the pager; returns null when the adapter or
     * pager is missing or the lookup throws a NullPointerException.
     */
    public FeedSummaryPagerFragment getCurrentPagerFragment() {
        FeedSummaryPagerFragment pf = null;

        try {

            if (this.pagerAdapter != null && this.pager != null) {
                pf = ((FeedSummaryPagerFragment) this.pagerAdapter.instantiateItem(pager,
                        currentPage));
            }

        } catch (NullPointerException ex) { pf = null; }

        return pf;
    }

    public void updateProgress() {
        // Defaults to 1 so the division has a divisor when there is no adapter.
        int count = 1;
        if (pagerAdapter != null)
            count = pagerAdapter.getCount();

        // Counts pages from 1: with currentPage 4 of 10 pages, 5 / 10 = 0.5 gives 50 percent, and
        // the last page gives 100.
        float fraction = ((float) (currentPage + 1) / (float) count);
        int percentage = (int) (fraction * 100);

        progressBar.setProgress(percentage);

        // if progress is not yet showing, show it now
        if (progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);

            Animation inAni = AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in);
            inAni.setInterpolator(new LinearInterpolator());
            inAni.setDuration(1000);
            progressBar.startAnimation(inAni);

        }
    }

    @Override
    public void onReadingStopped() {
        // Hides the system bars again when reading stops.
        applyImmersiveMode();
    }

    @Override
    public void onReadingPaused() {
        // Paused reading brings the bar back, unless it is already shown.
        if (!menuVisible) {
            menuVisible = true;

            showQuickNavigation(true);
        }
    }

    @Override
    public void onReadingResumed() {
        // Resumed reading slides the bar away, unless it is already hidden.
        if (menuVisible) {
            menuVisible = false;

            hideQuickNavigation(true);
        }
    }

    @Override
    public void onReadingStarted() {
        FeedActivity fa = (FeedActivity)getActivity();
        if (fa != null)
            if (fa.slidingMenu.isMenuShowing())
                fa.slidingMenu.showContent();
    }

    @Override
    public void onFinish() {
        // do nothing
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // Hidden maps to the enabled readability icon and shown to the disabled one, the same pair
        // onPageSelected uses.
        if (hidden) {
            readabilityButton.setImageResource(DrawableIds.feed_readability_enabled);
        } else {
            readabilityButton.setImageResource(DrawableIds.feed_readability_disabled);
        }
    }

    private void applyImmersiveMode() {
        FeedActivity fa = (FeedActivity)getActivity();

        // only on KitKat or newer and when the preference is on
        if ((fa != null) && (AppUtils.isKitKatOrNewer()) &&
                (PressPreferences.isImmersiveMode(fa)))
            fa.hideSystemUi();
    }

    private void initPager(View view) {

        // The inflated pager class must match the cast used in initPager, jumpToPage and
        // smoothScrollToPage.
        int resourceId = LayoutIds.feed_summary_vertical_pager;
        if (!verticalPager)
            resourceId = LayoutIds.feed_summary_horizontal_pager;

        ViewStub stub = (ViewStub) view.findViewById(ViewIds.feed_summary_pager_stub);
        stub.setLayoutResource(resourceId);
        // Inflating replaces the stub, so the pager is looked up by its own id afterwards.
        stub.inflate();

        pager = (ViewGroup)view.findViewById(ViewIds.feed_summary_pager);

        // This fragment listens for page changes, so swipes reach onPageSelected and
        // onPageScrollStateChanged.
        if (verticalPager) {
            ((FeedSummaryVerticalViewPager) pager).setAdapter(this.pagerAdapter);
            ((FeedSummaryVerticalViewPager) pager).setOnPageChangeListener(this);
        } else {
            ((FeedSummaryHorizontalViewPager) pager).setAdapter(this.pagerAdapter);
            ((FeedSummaryHorizontalViewPager) pager).setOnPageChangeListener(this);
        }

    }

    private void jumpToPage(int position) {

        if (this.pager != null) {

            // Passing false moves to the page without a scroll animation, for jumps such as
            // selectPage.
            if (verticalPager) {
                ((FeedSummaryVerticalViewPager) pager).setCurrentItem(position,
                        false);
            } else {
                ((FeedSummaryHorizontalViewPager) pager).setCurrentItem(position,
                        false);
            }

        }
    }

    private void smoothScrollToPage(int position) {

        if (this.pager != null) {
            if (this.pager != null) {

                // Uses the one-argument setCurrentItem, with its default animation, for
                // single-page steps from navigate.
                if (verticalPager) {
                    ((FeedSummaryVerticalViewPager) pager).setCurrentItem(position);
                } else {
                    ((FeedSummaryHorizontalViewPager) pager).setCurrentItem(position);
                }

            }
        }
    }
}
