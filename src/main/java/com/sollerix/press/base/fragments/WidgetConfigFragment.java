/*
 * Lists either all subscriptions or all labels, chosen by the is_subscriptions argument, so the
 * user can pick one for an app widget. The cursor is queried in onCreate and closed in onDestroy.
 * The widget id comes from the activity's intent, and a click passes that id with the clicked
 * row's id to WidgetConfigActivity.
 */
package com.sollerix.press.base.fragments;

import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.WidgetConfigActivity;
import com.sollerix.press.base.provider.LabelUris;
import com.sollerix.press.base.provider.SubscriptionUris;
import com.sollerix.press.base.widget.ConfigViewHolder;
import com.sollerix.press.base.widget.WidgetConfigCursorAdapter;

public class WidgetConfigFragment extends ListFragment {

	private boolean isSubscriptions;
	private int appWidgetId;
	
	@SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument reads as false, which lists labels.
		this.isSubscriptions = this.getArguments().getBoolean("is_subscriptions");
		
		Cursor c;
		if (isSubscriptions) {
			// The query runs directly on the calling thread, with no loader, and every row and
			// column is returned.
			c = getActivity().getContentResolver().query(SubscriptionUris.getAllSubscriptionsUri(), null, null, null, null);
		}
		else {
			c = getActivity().getContentResolver().query(LabelUris.getLabelUri(), null, null, null, null);
		}
		
		setListAdapter(new WidgetConfigCursorAdapter(getActivity(), c, 0, isSubscriptions));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.widget_config_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// find appWidgetId
		Bundle extras = getActivity().getIntent().getExtras();
		// Without extras, appWidgetId keeps its default of 0. With extras that lack the id, it
		// becomes INVALID_APPWIDGET_ID.
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor queried in onCreate belongs to this fragment alone.
		Cursor c = ((WidgetConfigCursorAdapter) getListAdapter()).getCursor();
		if (c != null) {
			c.close();
		}
	}
	
	@SuppressWarnings("unchecked")
    @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row id comes from the ConfigViewHolder tag on the clicked view, not from the id
		// parameter.
		Long entryId = ((ConfigViewHolder)v.getTag()).id;
		if (this.isSubscriptions) {
			((WidgetConfigActivity)getActivity()).saveSubscriptionSelection(appWidgetId, entryId);
		}
		else {
			((WidgetConfigActivity)getActivity()).saveLabelSelection(appWidgetId, entryId);
		}
	}
}
