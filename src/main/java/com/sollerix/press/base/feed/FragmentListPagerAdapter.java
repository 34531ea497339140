/*
 * Keeps a list of the page fragments the pager currently holds. instantiateItem adds the fragment
 * the state adapter returns, whether new or kept, and destroyItem removes it before the superclass
 * drops it. The list therefore holds only live pages. Each page's id is its position.
 */
package com.sollerix.press.base.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A FragmentStatePagerAdapter that keeps a list of the page fragments currently alive, so all of
 * them can be refreshed at once, and gives each page an id.
 */
public abstract class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		// The superclass can return the fragment it already holds for a page, so the check keeps
		// the list free of duplicates.
		if (!fragments.contains(fragment)) {
			fragments.add((Fragment) fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the superclass destroys the fragment, so the list never holds a page
		// being torn down.
		fragments.remove(object);
		super.destroyItem(container, position, object);
	}

	/**
	 * Returns the live list, not a copy; callers see later changes and any change they make alters
	 * it.
	 */
	public ArrayList getFragments() {
		return fragments;
	}
}
