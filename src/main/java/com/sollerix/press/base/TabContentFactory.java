/*
 * Meets TabHost's need for a content view per tab with a fresh blank View for each tag; the tag
 * itself is not used.
 */
package com.sollerix.press.base;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view; the pages themselves live in the ViewPager beside the tabs.
 */
public class TabContentFactory implements TabHost.TabContentFactory {

	private final Context context;

	public TabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		// A zero minimum size keeps the placeholder from taking space.
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
