/*
 * Adds up to eight fixed items to an options menu, with ids 0, 1, 2, 3, 5, 6, 16 and 17 and orders
 * 10 to 18. A null hiddenItemIds hides nothing, and a listed id leaves its item out.
 * overflowItemIds is checked only for sync (0) and share (1); every other item goes to overflow.
 * The sync item gets an inflated icon as its action view: the icon spins while syncing and
 * otherwise answers taps and long presses through the two listener classes.
 */
package com.sollerix.press.base.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sollerix.press.base.AnimResources;
import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.StringResourceIds;

import java.util.ArrayList;

public class MenuHelper {

	// items listed in overflowItemIds are moved to the overflow menu
	public static void addMenuItems(Menu menu, ArrayList<Integer> hiddenItemIds, ArrayList<Integer> overflowItemIds, Context context, boolean isSyncing) {
		MenuItem menuItem;
		// The int literal is boxed to an Integer, so indexOf looks for the value 0, not position
		// 0. A result of -1 means the id is absent.
		if(hiddenItemIds == null || hiddenItemIds.indexOf(0) == -1) {
			menuItem = menu.add(0, 0, 10, context.getString(StringResourceIds.menu_item_sync));
			menuItem.setIcon(DrawableIds.sync);
			// An id listed in overflowItemIds puts the item in the overflow menu. Otherwise the item
			// always shows in the action bar.
			if(overflowItemIds != null && overflowItemIds.indexOf(0) != -1)
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			else
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			// Clears any animation still running on the previous action view before that view is
			// replaced.
			View syncView = menuItem.getActionView();
			if(syncView != null)
				syncView.clearAnimation();

			menuItem.setActionView(null);
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// inflate with a null root returns the layout's root view, and the cast requires the
			// root of sync_status to be an ImageView.
			ImageView iconView = (ImageView) inflater.inflate(LayoutIds.sync_status, null);
			// While syncing, the icon only spins and gets no listeners, so tapping it does
			// nothing.
			if(isSyncing) {
				Animation rotation = AnimationUtils.loadAnimation(context, AnimResources.rotate);
				rotation.setRepeatCount(Animation.INFINITE);
				iconView.startAnimation(rotation);
			} else if(iconView != null) {
				iconView.setOnClickListener(new SyncClickListener(context));
				iconView.setOnLongClickListener(new SyncLongClickListener(context));
			}
			menuItem.setActionView(iconView);
		}

		if(hiddenItemIds == null || hiddenItemIds.indexOf(1) == -1) {
			menuItem = menu.add(0, 1, 11, context.getString(StringResourceIds.menu_item_share));
			menuItem.setIcon(DrawableIds.share);
			if(overflowItemIds != null && overflowItemIds.indexOf(1) != -1)
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			else
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		if(hiddenItemIds == null || hiddenItemIds.indexOf(2) == -1) {
			menuItem = menu.add(0, 2, 12, context.getString(StringResourceIds.menu_item_copy_url));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		if(hiddenItemIds == null || hiddenItemIds.indexOf(3) == -1) {
			menuItem = menu.add(0, 3, 13, context.getString(StringResourceIds.menu_item_open_in_browser));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		if(hiddenItemIds == null || hiddenItemIds.indexOf(5) == -1) {
			menuItem = menu.add(0, 5, 15, context.getString(StringResourceIds.menu_item_settings));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		if(hiddenItemIds == null || hiddenItemIds.indexOf(6) == -1) {
			menuItem = menu.add(0, 6, 16, context.getString(StringResourceIds.menu_item_about));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		
		// Added only when AppConstants.defaultDisabled is true. Its title is a literal string, not
		// a string resource.
		if((hiddenItemIds == null || hiddenItemIds.indexOf(16) == -1) && AppConstants.defaultDisabled) {
			menuItem = menu.add(0, 16, 17, "Send Beta Feedback");
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		
		if(hiddenItemIds == null || hiddenItemIds.indexOf(17) == -1) {
			menuItem = menu.add(0, 17, 18, context.getString(StringResourceIds.menu_item_switch_theme));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}
}
