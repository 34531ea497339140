/*
 * Hosts three tabbed label pages (unread, read and starred) in a TabHost synced with a ViewPager
 * through LabelPagerAdapter. The tab views are found in the activity after it is created. Each tab
 * gets a "label_filter" argument, which the label fragments read in onCreate. The current tab tag
 * is saved and restored across recreation.
 */
package com.sollerix.press.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.ViewIds;

public class LabelPager extends Fragment {

	static int pagePosition;
	static boolean tabSyncPending;
	TabHost tabHost;
	ViewPager viewPager;
	LabelPagerAdapter tabAdapter;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.label_pager, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 // The views are looked up in the activity, so this must run after the activity's layout,
		 // which holds this fragment's inflated view, exists.
		 tabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);
		tabHost.setup();

		viewPager = (ViewPager) getActivity().findViewById(ViewIds.label_pager_view_pager);
		// With three tabs, a limit of 3 keeps every page alive instead of destroying it when off
		// screen.
		viewPager.setOffscreenPageLimit(3);

		tabAdapter = new LabelPagerAdapter(getActivity(), tabHost, viewPager);
		
		Bundle unreadArgs = new Bundle();
		unreadArgs.putString("label_filter", "unread");
		
		Bundle readArgs = new Bundle();
		readArgs.putString("label_filter", "read");
		
		Bundle starredArgs = new Bundle();
		starredArgs.putString("label_filter", "starred");
		
		// Tabs are added in this order (unread, read, starred), and the tag strings must match the
		// saved tab restored below.
		tabAdapter.addTab(tabHost.newTabSpec("tab_unread"), getResources().getDrawable(DrawableIds.label_tab_unread), unreadArgs);
		tabAdapter.addTab(tabHost.newTabSpec("tab_read"), getResources().getDrawable(DrawableIds.label_tab_read), readArgs);
		tabAdapter.addTab(tabHost.newTabSpec("tab_starred"), getResources().getDrawable(DrawableIds.label_tab_starred), starredArgs);
					
		if (savedInstanceState != null && savedInstanceState.containsKey("tab")) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	public void setTabTheme(boolean lightTheme) {
		
		// Tab views may be missing, so each child is null-checked before its background is set.
		for (int x = 0; x < tabHost.getTabWidget().getChildCount(); x++) {
			View v = tabHost.getTabWidget().getChildAt(x);
			if (v != null) {
				v.setBackgroundResource(lightTheme ? DrawableIds.tab_color : DrawableIds.tab_color_dt);	
			}
		}		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
	
	public LabelPagerAdapter getTabAdapter() {
		return tabAdapter;
	}
}
