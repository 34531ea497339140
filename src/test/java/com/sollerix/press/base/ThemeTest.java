/*
 * Signs in, launches HomeActivity and toggles the theme with a menu item, then checks the stored
 * theme choice in PressPreferences, the action bar's background colour, and the label lists'
 * drawable state and divider colour. A second launch shows the dark choice is read back from
 * storage, and toggling again gives the light action bar colour. The helpers read the colours from
 * resources and from the platform action bar container.
 */
package com.sollerix.press.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.sollerix.press.Accounts;
import com.sollerix.press.Host;
import com.sollerix.press.base.auth.StringFieldsBuilder;
import com.sollerix.press.base.fragments.LabelExpandableFragment;
import com.sollerix.press.base.fragments.LabelPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The menu's theme switch darkens the action bar and the label lists, and is kept. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theSwitchDarkensTheActionBarAndListsAndIsKept() throws Exception {
		Accounts.signIn(context, ServiceType.FEEDBIN, new StringFieldsBuilder().setLogin(Accounts.USER).setPassword(Accounts.PASSWORD));
		HomeActivity home = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));

		// The same menu item toggles both ways: to dark here and back to light further down.
		assertTrue(shadowOf(home).clickMenuItem(17));
		Host.idle();
		assertFalse(PressPreferences.isUseLightTheme(context));
		assertEquals(color(ColorResources.dt_action_bar_color), actionBarColor(home));
		assertDarkLists(home);

		// A new activity, so its colour comes from the stored choice rather than from the switch
		// made above.
		HomeActivity again = (HomeActivity) Host.launch(new Intent(context, HomeActivity.class));
		assertEquals(color(ColorResources.dt_action_bar_color), actionBarColor(again));

		assertTrue(shadowOf(again).clickMenuItem(17));
		assertTrue(PressPreferences.isUseLightTheme(context));
		assertEquals(color(ColorResources.action_bar_color), actionBarColor(again));
	}

	/**
	 * The pager container must carry the first dark-theme attribute among its drawable states,
	 * found by OR-ing one comparison per state; the first page of the tab adapter must draw its
	 * dividers in the dark theme's divider colour.
	 */
	private void assertDarkLists(HomeActivity home) {
		LabelPager pager = (LabelPager) home.getSupportFragmentManager().findFragmentById(ViewIds.main_label_pager);
		View container = pager.getView().findViewById(ViewIds.label_pager_container);
		boolean dark = false;
		for (int state : container.getDrawableState()) {
			dark |= state == AppConstants.themeDarkAttrs[0];
		}
		assertTrue(dark);
		SparseArray<Fragment> pages = pager.getTabAdapter().getPageFragments();
		ExpandableListView list = ((LabelExpandableFragment) pages.valueAt(0)).getExpandableListView();
		assertEquals(color(ColorResources.dt_list_item_divider_light), ((ColorDrawable) list.getDivider()).getColor());
	}

	private int actionBarColor(HomeActivity home) {
		// The platform action bar container is found by its id in the android package, and its
		// background is read from the private mBackground field by reflection, as a ColorDrawable
		// whose colour is compared.
		int id = home.getResources().getIdentifier("action_bar_container", "id", "android");
		View container = home.getWindow().getDecorView().findViewById(id);
		return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
	}

	/**
	 * Resolves a colour resource to the int the drawables are compared against.
	 */
	private int color(int id) {
		return context.getResources().getColor(id);
	}
}
