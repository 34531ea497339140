/*
 * Keeps a TabHost and a ViewPager in step and serves as the pager's adapter. The constructor
 * registers the helper as the tab listener and as the pager's adapter and page listener. A tab
 * change moves the pager. A page selection sets the static
 * WidgetConfigActivity.pageSelectionPending and pagerPosition, and the tab is switched once the
 * pager settles or goes idle.
 */
package com.sollerix.press.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import java.util.ArrayList;

public class TabHostPagerHelper extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager pager;
	/**
	 * One TabInfo per tab in add order; index i serves pager page i and TabHost tab i.
	 */
	private final ArrayList tabs = new ArrayList();
	
	public TabHostPagerHelper(FragmentActivity activity, ViewPager pager, TabHost tabHost) {
		super(activity.getSupportFragmentManager());
		
		context = activity;
		this.pager = pager;
		this.tabHost = tabHost;
		
		this.tabHost.setOnTabChangedListener(this);
		this.pager.setAdapter(this);
		this.pager.setOnPageChangeListener(this);
	}
	
	public void addTab(TabHost.TabSpec tabSpec, Class fragment, boolean showSubscriptions) {
		tabSpec.setContent(new TabContentFactory(context));
		TabInfo info = new TabInfo(fragment, showSubscriptions);
		tabs.add(info);
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = (TabInfo)tabs.get(position);
		Bundle args = new Bundle();
		args.putBoolean("is_subscriptions", info.isSubscriptions);
		// Each page gets a new fragment of the tab's class, with its subscriptions flag under
		// is_subscriptions.
		return Fragment.instantiate(context, info.fragmentClass.getName(), args);
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		pager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
		case ViewPager.SCROLL_STATE_IDLE: {
			// The pending flag makes the tab switch once per selection, not on every settling or
			// idle report.
			if (WidgetConfigActivity.pageSelectionPending) {
				WidgetConfigActivity.pageSelectionPending = false;
				tabHost.setCurrentTab(WidgetConfigActivity.pagerPosition);
			}
			
			break;
		}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		WidgetConfigActivity.pagerPosition = position;
	}

	@Override
	public void onPageSelected(int position) {
		WidgetConfigActivity.pageSelectionPending = true;
		WidgetConfigActivity.pagerPosition = position;
	}

}
