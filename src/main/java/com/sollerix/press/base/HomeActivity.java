/*
 * Main screen and entry point: checks beta expiry and account state, sends users without
 * credentials to LoginActivity, and otherwise shows the label pager and, where the layout has one,
 * the subscription list. The inherited active flag records whether that list fragment is part of
 * this layout. When it is, label changes filter the list in place; otherwise they open
 * FeedActivity. launchingFeed blocks repeated launches until onResume clears it. Sync callbacks
 * inherited from PressActivity are extended to refresh the label pages and the list, and onResume
 * starts a sync when the stored flag asks for one.
 */
package com.sollerix.press.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.startup.tracking.LaunchTracker;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.dialog.ChangelogDialogFragment;
import com.sollerix.press.base.feed.SubscriptionHolder;
import com.sollerix.press.base.feed.SubscriptionTag;
import com.sollerix.press.base.fragments.LabelExpandableFragment;
import com.sollerix.press.base.fragments.LabelFragment;
import com.sollerix.press.base.fragments.LabelPager;
import com.sollerix.press.base.fragments.LabelSelectionListener;
import com.sollerix.press.base.fragments.SubscriptionFragment;
import com.sollerix.press.base.menu.MenuHelper;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.widget.WidgetUpdater;

import java.util.ArrayList;

public class HomeActivity extends PressActivity implements LabelSelectionListener {

	/**
	 * Last status and label from onLabelChanged in the two-pane layout, used by the one-argument
	 * onSubscriptionClick; the defaults are "unread" and no label.
	 */
	private String selectedStatus = "unread";
	private Long selectedLabelId;
	/**
	 * Set by each launch path so that a double tap opens only one FeedActivity; onResume resets
	 * it.
	 */
	private boolean launchingFeed = false;

	@Override
	public void onStart() {
		super.onStart();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStart(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (AppConstants.defaultEnabled) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme must come before super.onCreate for the theme to reach the views created
		// afterwards.
		if (PressPreferences.isUseSystemFontScale(this)) {
			setTheme(StyleResourceIds.Theme_Press_SystemText_NoTitle);
		}
		super.onCreate(savedInstanceState);
		
		if (AppConstants.defaultEnabled) {
			LaunchTracker.start(this);
		}
		
		// When the beta has expired, finish() is called and no content view is set, so the rest of
		// setup is skipped.
		if(AppUtils.isBetaExpired()) {
			AppUtils.showToast(this, "Beta is expired.");
			this.finish();
		}
		else {
			getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				
			boolean resetServiceType = true;
			// Any exception while reading the account, like NOT_SELECTED, leaves resetServiceType
			// true, so the stored state is wiped below.
			try {
				ServiceType serviceType = PressPreferences.getCurrentAccount(this);
				if (serviceType != ServiceType.NOT_SELECTED) {
					resetServiceType = false;
				}
			} catch (Exception e) {
			}
			
			if (resetServiceType) {
				try {
					// Clears the account, credentials and app data and updates widgets; errors are
					// ignored, and with no credentials left the login check below opens
					// LoginActivity.
					PressPreferences.setCurrentAccount(this, ServiceType.NOT_SELECTED);
					AppUtils.clearCredentials(this);
					AppUtils.resetAppData(this);
					WidgetUpdater.updateWidgets(this);
				} catch (Exception e) {
				}
			}
			
			if(!AppUtils.hasCredentials(this)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			}
			else {
				setContentView(LayoutIds.main);
				SubscriptionFragment subscriptionFragment = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
				// True only when the subscription fragment exists and was declared in this layout;
				// this selects the in-place filtering path in onLabelChanged.
				active = subscriptionFragment != null && subscriptionFragment.isInLayout();
			}
		}
	}
	
	
	@Override
	public void onResume() {
		useLogo = true;
		// Clearing the flag on resume allows launches again once the user comes back from
		// FeedActivity.
		launchingFeed = false;
		super.onResume();
		SubscriptionFragment subscriptionFragment = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
		// active is recomputed on every resume rather than trusted from onCreate.
		active = subscriptionFragment != null && subscriptionFragment.isInLayout();
		
		if(PressPreferences.isSyncImmediately(this)) {
			// The flag is cleared before the sync starts so that each request causes only one
			// sync, and the last sync time is reset to 0.
			PressPreferences.setSyncImmediately(this, false);
			PressPreferences.setLastSyncTime(this, 0L);
			startSync(2, false, true);
		}
		else if(isSyncing()) {
			// When a sync is already running, the menu is refreshed so that it reflects the
			// syncing state passed to MenuHelper.
			refreshMenu();
		}
		
		if(PressPreferences.isShowChangelogDialog(this)) {
			PressPreferences.setShowChangelogDialog(this, false);
			ChangelogDialogFragment newFragment = new ChangelogDialogFragment();
			newFragment.show(getFragmentManager(), "show_changelog");
		}

		if(AppConstants.defaultDisabled) {
			AppUtils.initCrashReporting(this);
		}
		
	}

		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setOptionsMenu(menu);
		menu.clear();
		
		ArrayList<Integer> hiddenItemIds = new ArrayList<Integer>();
		
		hiddenItemIds.add(1);
		hiddenItemIds.add(2);
		hiddenItemIds.add(3);
				
		// No overflow list is given, and isSyncing() tells MenuHelper whether a sync is running.
		MenuHelper.addMenuItems(menu, hiddenItemIds, null, this, isSyncing());	

		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			// The home/up item is consumed here with no action.
			case android.R.id.home: {
				handled = true;
			} 
			break;			
			default:
				handled = super.onOptionsItemSelected(item);						
		}		
		
		return handled;
	}
	
	@Override
	public void applyActionBarTheme(boolean useLightTheme) {
		super.applyActionBarTheme(useLightTheme);
		LabelPager labelPager = (LabelPager)getSupportFragmentManager().findFragmentById(ViewIds.main_label_pager);
		if (labelPager != null) {
			labelPager.setTabTheme(useLightTheme);
		}
		// notifyTheme is true here, so the label container and every page fragment get the new
		// theme.
		updateLabelTheme(true, useLightTheme);
		
		// Only non-phone layouts pass the theme to the subscription list.
		if(!AppUtils.isPhone(this)) {
			SubscriptionFragment subscriptionFragment = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
			if(subscriptionFragment != null) {
				subscriptionFragment.setLightTheme(useLightTheme);
			}
		}
	}
	
	@Override
	public void onLabelChanged(String status, Long id, String name) {
		// In two-pane mode the list is filtered in place, and the selection is stored only when
		// the fragment was found.
		if (active) {
			SubscriptionFragment subscriptionFragment = (SubscriptionFragment) getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
			if (subscriptionFragment != null) {
				subscriptionFragment.updateFilter(status, id);
				selectedStatus = status;
				selectedLabelId = id;
			}
		}
		else if (!launchingFeed) {
			launchingFeed = true;
			Intent intent = new Intent(this, FeedActivity.class);
			intent.putExtra("selected_status", status);
			// Without a label id, only the status is sent; with one, the label extras and the
			// all-subscriptions flags go too.
			if(id != null) {
				intent.putExtra("label_id", id);
				intent.putExtra("label_name", name);
				intent.putExtra("all_subscriptions_selected", true);
				intent.putExtra("last_subscription", false);
			}
			startActivity(intent);
			overridePendingTransition(AnimResources.open_enter, AnimResources.open_exit);
		}
	}
	
	@Override
	public void onLabelSelected(final Long id) {
		if (!launchingFeed) {
			launchingFeed = true;
			Intent intent = new Intent(this, FeedActivity.class);
			// The hot label always opens with the "unread" status and the fever_group_hot string
			// as its name.
			intent.putExtra("selected_status", "unread");
			intent.putExtra("is_hot", true);
			intent.putExtra("label_id", id);
			intent.putExtra("label_name", getString(StringResourceIds.fever_group_hot));
			startActivity(intent);
			overridePendingTransition(AnimResources.open_enter, AnimResources.open_exit); 
		}
	}
	
	public void onSubscriptionClick(View view) {
		onSubscriptionClick(view, selectedStatus, selectedLabelId);
	}

	public void onSubscriptionClick(View view, String status, Long labelId) {
		if (!launchingFeed) {
			launchingFeed = true;
			final String id;
			final String serviceId;
			final boolean allSubscriptions;
			// The view's tag must be a SubscriptionTag or a SubscriptionHolder; any other tag
			// fails the cast, and a holder's numeric id is sent as a string.
			if (view.getTag() instanceof SubscriptionTag) {
				SubscriptionTag tag = (SubscriptionTag) view.getTag();
				id = tag.subscriptionId;
				serviceId = tag.serviceSubscriptionId;
				allSubscriptions = tag.allSubscriptionsSelected;
			} else {
				SubscriptionHolder tag = (SubscriptionHolder) view.getTag();
				id = tag.id.toString();
				serviceId = tag.subscriptionId;
				allSubscriptions = false;
			}
			
			Intent intent = new Intent(this.getApplicationContext(), FeedActivity.class);
			// labelId may be null, which is stored as a null extra.
			intent.putExtra("label_id", labelId);
			intent.putExtra("service_subscription_id", serviceId);
			intent.putExtra("subscription_id", id);
			intent.putExtra("selected_status", status);
			intent.putExtra("all_subscriptions_selected", allSubscriptions);
					
			startActivity(intent);
			overridePendingTransition(AnimResources.open_enter, AnimResources.open_exit); 
		}
	}

	@Override
	public boolean getActive() {
		return active;
	}
	
	@Override
	public void onSyncBegin() {
		super.onSyncBegin();
		if(getActive()) {
			final String syncing = getApplicationContext().getString(StringResourceIds.grid_empty_syncing);
			SubscriptionFragment subscriptions = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
			if(subscriptions != null) {
				subscriptions.showMessage(syncing);
			}
		}
	}
	
	@Override
	public void onSyncEvent(int syncEvent) {
		// notifyTheme is false, so the second argument is not used and each label page only
		// refreshes its filter.
		updateLabelTheme(false, true);
		setSubscriptionRefreshing(false);
		super.onSyncEvent(syncEvent);
	}

	@Override
	public void onSyncFinished() {
		super.onSyncFinished();
		if(getActive()) {
			SubscriptionFragment subscriptions = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
			if(subscriptions != null) {
				// An empty string clears the syncing message shown in onSyncBegin.
				subscriptions.showMessage("");
			}
		}
		updateLabelTheme(false, true);
		// true tells the list that a sync completed, while onSyncEvent passes false.
		setSubscriptionRefreshing(true);
	}
	
	private void updateLabelTheme(boolean notifyTheme, boolean useLightTheme) {
		LabelPager labelPager = (LabelPager)getSupportFragmentManager().findFragmentById(ViewIds.main_label_pager);
		if (labelPager != null) {
			if (notifyTheme) {
				View labelView = labelPager.getView();
				// The pager's container view must be a PressLinearLayout for this cast to succeed.
				PressLinearLayout labelLayout = (PressLinearLayout)labelView.findViewById(ViewIds.label_pager_container);
				labelLayout.setDarkTheme(!useLightTheme);
			}
			
			SparseArray<Fragment> fragments = labelPager.getTabAdapter().getPageFragments();
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.valueAt(i);
				if (fragment != null) {
					// Phone layouts hold LabelExpandableFragment pages and other layouts hold
					// LabelFragment pages; a mismatch fails the cast.
					if(AppUtils.isPhone(this)) {
						if (notifyTheme) {
							((LabelExpandableFragment)fragment).setLightTheme(useLightTheme);
						}
						((LabelExpandableFragment)fragment).notifyFilterChanged();
					}
					else {
						if (notifyTheme) {
							((LabelFragment)fragment).setLightTheme(useLightTheme);
						}
						((LabelFragment)fragment).notifyFilterChanged();
					}
				}
			}
		}
	}

	@Override
	public void onSubscriptionUpdated(int subscriptionsUpdated) {
		// The list is refreshed before the base class handles the update.
		refreshSubscriptions(subscriptionsUpdated);
		super.onSubscriptionUpdated(subscriptionsUpdated);
	}
	
	private void setSubscriptionRefreshing(boolean didSync) {
		SubscriptionFragment subscriptions = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
		if(subscriptions != null) {
			subscriptions.notifyContentChanged(didSync);
		}
	}

	/**
	 * The count is not used; the whole list is refreshed.
	 */
	private void refreshSubscriptions(int subscriptionsUpdated) {
		SubscriptionFragment subscriptions = (SubscriptionFragment)getSupportFragmentManager().findFragmentById(ViewIds.main_subscription_fragment);
		if(subscriptions != null) {
			subscriptions.refreshList();
		}		
	}
}
