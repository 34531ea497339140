/*
 * Configuration screen for a home screen widget, with two tabs, labels and subscriptions, each a
 * WidgetConfigFragment in a ViewPager joined through TabHostPagerHelper. The result starts as
 * cancelled, so leaving without choosing does not add the widget. Picking an item stores it for
 * the widget id, updates widgets of this activity's size and returns RESULT_OK with that id.
 * Without stored credentials the screen closes at once with a toast.
 */
package com.sollerix.press.base;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.press.base.fragments.WidgetConfigFragment;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.widget.WidgetUpdater;

public class WidgetConfigActivity extends FragmentActivity {

	ViewPager pager;
	static boolean pageSelectionPending;
	TabHost tabHost;
	TabHostPagerHelper tabHelper;
	/**
	 * Assigned by subclasses before super.onCreate, as the large variant does, and passed to
	 * WidgetUpdater on each selection.
	 */
	protected WidgetSize widgetSize;
	
	static int pagerPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.widget_config_pager);
		// Set before anything else so every early exit, including the login check below, reports
		// cancelled.
		setResult(RESULT_CANCELED);	
		if (!isLoggedIn()) {
			this.finish();
			Toast.makeText(this, "Login to Press to add widgets", Toast.LENGTH_LONG).show();
		} else {
		
			Button cancelButton = (Button) findViewById(ViewIds.widget_config_cancel);
			cancelButton.setOnClickListener(new CancelClickListener(this));
			tabHost = (TabHost)findViewById(android.R.id.tabhost);
			tabHost.setup();
	 
			pager = (ViewPager)findViewById(ViewIds.widget_config_pager_view_pager);
			
			TextView labelIndicator = (TextView)getLayoutInflater().inflate(LayoutIds.widget_config_tab, null);
			     
			// Tab titles are the provider's label and subscription names in upper case.
			labelIndicator.setText(SyncProviders.getLabelNameFor(this, true, false).toUpperCase());

			TextView subscriptionIndicator = (TextView)getLayoutInflater().inflate(LayoutIds.widget_config_tab, null);
			     
			subscriptionIndicator.setText(SyncProviders.getSubscriptionNameFor(this, true, false).toUpperCase());
			
			tabHelper = new TabHostPagerHelper(this, pager, tabHost);
			
			// Both tabs use the same fragment class; the last argument is false for labels and
			// true for subscriptions.
			tabHelper.addTab(tabHost.newTabSpec("labels").setIndicator(labelIndicator),
			        WidgetConfigFragment.class, false);
			tabHelper.addTab(tabHost.newTabSpec("subscriptions").setIndicator(subscriptionIndicator),
			        WidgetConfigFragment.class, true);
			
		}
	}
	
	public void saveLabelSelection(int appWidgetId, Long id) {
		PressPreferences.setWidgetLabelId(this, appWidgetId, id);
		WidgetUpdater.updateWidgets(this, widgetSize);
		finishWithWidgetId(appWidgetId);
	}
	
	public void saveSubscriptionSelection(int appWidgetId, Long id) {
		PressPreferences.setWidgetSubscriptionId(this, appWidgetId, id);
		WidgetUpdater.updateWidgets(this, widgetSize);
		finishWithWidgetId(appWidgetId);
	}
	
	private void finishWithWidgetId(int appWidgetId) {
		Intent resultValue = new Intent();
		// The host expects the widget id back in the result together with RESULT_OK.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	private boolean isLoggedIn() {
		return AppUtils.hasCredentials(getApplicationContext());
	}
}
