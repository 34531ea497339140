/*
 * Keeps a TabHost and a ViewPager in step. A tab change moves the pager, and a page selection
 * moves the tab, with the shared LabelPager fields pagePosition and tabSyncPending carrying the
 * target between scroll callbacks. Pages are LabelExpandableFragments on phones and LabelFragments
 * otherwise, built from the Bundle given to addTab and recorded by position. The adapter also
 * listens to its pages for label changes, and it keeps the last label id as its saved pager state.
 */
package com.sollerix.press.base.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.TabContentFactory;
import com.sollerix.press.base.fragments.parcelable.PagerParcelable;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;

/**
 * Connects a ViewPager with a TabHost; the pager holds the pages shown for the tabs.
 */
public class LabelPagerAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, LabelSelectionListener {

    /**
     * Holds one TabInfo per added tab. Its size is the page count, and each index is both the tab
     * index and the page position.
     */
    private final ArrayList tabs;
    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * Maps page positions to fragments, filled as the pager instantiates pages. Entries are
     * overwritten here but never removed.
     */
    private SparseArray pageFragments;
    // may be null
    private Long selectedId;

    /**
     * Wires both widgets while it is built, registering itself as tab listener, pager adapter and
     * page listener. Tabs come later through addTab.
     */
    public LabelPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {

        super(activity.getSupportFragmentManager());
        this.tabs = new ArrayList();
        this.pageFragments = new SparseArray(3);
        this.selectedId = null;
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.tabHost.setOnTabChangedListener(this);
        // setAdapter reads getCount, which is zero until the first addTab.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);

    }

    /**
     * Gives each tab an image indicator inflated from tab_background and a content factory, and
     * the Bundle becomes the arguments of that position's page.
     */
    public void addTab(TabHost.TabSpec tabSpec, Drawable drawable, Bundle bundle) {

        tabSpec.setContent(new TabContentFactory(activity));
        ImageView tabBackground = (ImageView) activity.getLayoutInflater().inflate(
                LayoutIds.tab_background, null);
        tabBackground.setImageDrawable(drawable);
        tabSpec.setIndicator(tabBackground);
        TabInfo tabInfo = new TabInfo(bundle);
        tabs.add(tabInfo);
        tabHost.addTab(tabSpec);
        // Tells the pager the count changed, because getCount now returns one more.
        notifyDataSetChanged();

    }

    /**
     * Returns the field itself, so callers see pages instantiated later.
     */
    public SparseArray getPageFragments() {

        return pageFragments;

    }

    /**
     * Saves only the selected label id, wrapped in a PagerParcelable that restoreState reads back.
     */
    @Override
    public Parcelable saveState() {

        return new PagerParcelable(selectedId);

    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        // A null state clears the selection instead of keeping the previous id.
        if (parcelable != null) selectedId = ((PagerParcelable) parcelable).getPageId();
        else selectedId = null;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Both idle and settling run the deferred tab sync, so it can happen as soon as the pager
        // starts settling. Dragging does nothing.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
            case ViewPager.SCROLL_STATE_SETTLING:
                // tabSyncPending marks a page selection not yet synced to the tabs; clearing it makes
                // the sync run once per selection.
                if (LabelPager.tabSyncPending) {
                    LabelPager.tabSyncPending = false;
                    TabWidget tabWidget = tabHost.getTabWidget();
                    // The tab widget's focusability is saved, descendant focus is blocked while
                    // the tab switches so tabs do not take focus, and then the saved value is
                    // restored.
                    int flags = tabWidget.getDescendantFocusability();
                    tabWidget.setDescendantFocusability(TabWidget.FOCUS_BLOCK_DESCENDANTS);
                    tabHost.setCurrentTab(LabelPager.pagePosition);
                    tabWidget.setDescendantFocusability(flags);
                    // Off phones, the page at the new position gets the selected label id, but
                    // only if that page has been instantiated. The cast holds because non-phone
                    // pages are LabelFragments.
                    if (!AppUtils.isPhone(activity) && pageFragments.get(LabelPager.pagePosition) != null) {
                        ((LabelFragment) pageFragments.get(LabelPager.pagePosition)).toggleLabel(selectedId);
                    }
                }
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // pagePosition follows the scrolled page, so the idle handler switches to where scrolling
        // settled.
        LabelPager.pagePosition = position;

    }

    /**
     * Switches the tab at once and marks the sync pending. The next idle or settling state then
     * repeats the switch with focus blocked. setCurrentTab may call onTabChanged, which sets the
     * pager to this same position.
     */
    @Override
    public void onPageSelected(int position) {

        LabelPager.tabSyncPending = true;
        LabelPager.pagePosition = position;
        tabHost.setCurrentTab(LabelPager.pagePosition);

    }

    /**
     * Reads the tab index instead of using tabId, because tabs and pages share positions.
     */
    @Override
    public void onTabChanged(String tabId) {

        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);

    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position. The device
     * type picks the class, and the tab's Bundle becomes the arguments.
     */
    @Override
    public Fragment getItem(int position) {

        TabInfo tabInfo = (TabInfo) tabs.get(position);
        return AppUtils.isPhone(activity) ?
                (LabelExpandableFragment) Fragment.instantiate(activity, LabelExpandableFragment.class.getName(), tabInfo.args) :
                (LabelFragment) Fragment.instantiate(activity, LabelFragment.class.getName(), tabInfo.args);

    }

    /**
     * The base class returns either a new fragment or an existing one. Either way this adapter
     * registers itself as the page's extra listener and records the page, so a recreated page is
     * registered again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment fragment;
        if (AppUtils.isPhone(activity)) {
            LabelExpandableFragment expandableFragment = (LabelExpandableFragment) super.instantiateItem(container, position);
            fragment = expandableFragment;
            expandableFragment.setExtraListener(this);
            pageFragments.put(position, fragment);
        } else {
            LabelFragment labelFragment = (LabelFragment) super.instantiateItem(container, position);
            fragment = labelFragment;
            labelFragment.setExtraListener(this);
            pageFragments.put(position, fragment);
        }
        return fragment;

    }

    @Override
    public int getCount() {

        return tabs.size();

    }

    /**
     * Keeps only the id and ignores the filter and name. A null id clears the selection.
     */
    @Override
    public void onLabelChanged(String labelFilter, Long labelId, String labelName) {

        selectedId = labelId;

    }

    /**
     * Selecting a label leaves the stored selection unchanged.
     */
    @Override
    public void onLabelSelected(Long labelId) {
        // no-op
    }

}
