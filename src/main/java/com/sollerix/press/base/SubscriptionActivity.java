/*
 * Lists the subscriptions for one label, or for all labels under a status, and opens the feed
 * screen for a tapped subscription. The label id, status and label name arrive as intent extras
 * and are passed on to the feed screen. Sync callbacks from PressActivity are forwarded to the
 * subscription fragment, looked up by id on each call, so it shows a syncing message, updates its
 * refreshing state or reloads its list. A navigating flag, cleared on resume, keeps repeated taps
 * from opening more than one feed screen.
 */
package com.sollerix.press.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.sollerix.press.base.feed.SubscriptionTag;
import com.sollerix.press.base.fragments.SubscriptionFragment;
import com.sollerix.press.base.menu.MenuHelper;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;

public class SubscriptionActivity extends PressActivity {
	
	private String selectedStatus;
	private Long labelId;
	private String screenTitle;
	/**
	 * Set on the first tap and cleared in onResume, so only one feed screen opens per visit.
	 */
	private boolean navigating = false;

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
	public void finish() {
		super.finish();
		
		// Applied after super.finish so this animation pair replaces the default transition
		// whenever the screen closes, by back or by up.
		overridePendingTransition(AnimResources.close_enter, AnimResources.close_exit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		setContentView(LayoutIds.subscription_activity);
		
		Bundle b = getIntent().getExtras();
        if (b != null) {
        	selectedStatus = b.containsKey("selected_status") ? b.getString("selected_status") : null;
			// A missing label_id stays null and means all labels; getLong would give 0 for a
			// missing key, which is why containsKey is checked first.
			labelId = b.containsKey("label_id") ? b.getLong("label_id") : null;
			if (labelId == null) {
				// With no label, the title is the all-labels description, a space, then the
				// capitalized status.
				screenTitle = getString(StringResourceIds.label_all_description) + " " + AppUtils.capitalize(selectedStatus);
			} else {
				screenTitle = b.containsKey("label_name") ? b.getString("label_name") : null;
			}
			setSubtitle(screenTitle);
		}
		
		View back = findViewById(android.R.id.home);
		if (back != null) back.setPadding(7, 0, 7, 0);
	    getActionBar().setDisplayHomeAsUpEnabled(true);		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    navigating = false;
	    
	    // If a sync is still running on return, refreshMenu drops the old sync animation and
	    // rebuilds the menu with the current state.
	    if (isSyncing()) {
	    	refreshMenu();
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		setOptionsMenu(menu);
		// Cleared first so items are not added twice when the menu is rebuilt; ids 1 to 3 are
		// share, copy URL and open URL, handled in PressActivity.
		menu.clear();
		
		ArrayList<Integer> itemIds = new ArrayList<Integer>();
		itemIds.add(1);
		itemIds.add(2);
		itemIds.add(3);
		
		MenuHelper.addMenuItems(menu, itemIds, null, this, isSyncing());
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public void onSubscriptionClick(View v, int unreadChange) {
		if (!navigating) {
			navigating = true;
			Intent feedIntent = new Intent(getApplicationContext(),
					FeedActivity.class);
			// The tapped view must carry a SubscriptionTag; its ids and its all-subscriptions flag
			// go to the feed screen.
			SubscriptionTag tag = (SubscriptionTag) v.getTag();
			String subscriptionId = tag.subscriptionId;
			String serviceSubscriptionId = tag.serviceSubscriptionId;
			feedIntent.putExtra("label_id", labelId);
			feedIntent.putExtra("service_subscription_id", serviceSubscriptionId);
			feedIntent.putExtra("subscription_id", subscriptionId);
			feedIntent.putExtra("selected_status", selectedStatus);
			feedIntent.putExtra("all_subscriptions_selected", tag.allSubscriptionsSelected);
			// Only an unreadChange of exactly 1 sets last_subscription to true.
			feedIntent.putExtra("last_subscription", unreadChange == 1);
			startActivity(feedIntent);
			overridePendingTransition(AnimResources.open_enter, AnimResources.open_exit); 
		}
	}
	
	@Override
	public void onSyncBegin() {
		super.onSyncBegin();

		String emptyMessage = getApplicationContext().getString(
				StringResourceIds.grid_empty_syncing);
		SubscriptionFragment frag = (SubscriptionFragment) getSupportFragmentManager().findFragmentById(ViewIds.subscription_activity_subscription_fragment);

		if (frag != null) {
			frag.showMessage(emptyMessage);
		}
	}

	@Override
	public void onSyncEvent(int statusCode) {
		// On a sync event the fragment is told its content changed with refreshing false; after a
		// finished sync it is told with true.
		setFragmentRefreshing(false);
		super.onSyncEvent(statusCode);
	}
	
	@Override
	public void onSyncFinished() {
		super.onSyncFinished();
		setFragmentRefreshing(true);
	}
	
	@Override
	public void onSubscriptionUpdated(int unreadChange) {
		refreshFragment(unreadChange);
		super.onSubscriptionUpdated(unreadChange);
	}
	
	private void setFragmentRefreshing(boolean refreshing) {
		SubscriptionFragment frag = (SubscriptionFragment) getSupportFragmentManager().findFragmentById(ViewIds.subscription_activity_subscription_fragment);

		if (frag != null) {
			frag.notifyContentChanged(refreshing);
		}
	}
	
	private void refreshFragment(int unreadChange) {
		SubscriptionFragment frag = (SubscriptionFragment) getSupportFragmentManager().findFragmentById(ViewIds.subscription_activity_subscription_fragment);

		if (frag != null) {
			frag.refreshList();
		}
	}
}
