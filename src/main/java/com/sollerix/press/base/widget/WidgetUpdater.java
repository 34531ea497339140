package com.sollerix.press.base.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.HomeActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.WidgetIntentActivity;
import com.sollerix.press.base.WidgetSize;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.provider.WidgetUris;
import com.sollerix.press.base.service.SyncService;
import com.sollerix.press.base.util.AppUtils;

/**
 * Draws the home-screen widgets. Each widget shows the label or subscription chosen for it in
 * WidgetConfigActivity (neither chosen: all articles) with its unread count; the large one also
 * lists the articles. Signed out, the widgets say so and a tap opens the app.
 */
public class WidgetUpdater {

	/**
	 * Redraws every widget.
	 */
	public static void updateWidgets(Context context) {
		updateWidgets(context, WidgetSize.ALL);
	}

	/**
	 * Redraws the widgets of one size; ALL or null redraws both sizes.
	 */
	public static void updateWidgets(Context context, WidgetSize widgetSize) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		if (widgetSize != WidgetSize.SMALL) {
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetLargeProvider.class));
			for (int appWidgetId : ids) {
				manager.updateAppWidget(appWidgetId, buildViews(context, manager, appWidgetId, true));
			}
			manager.notifyAppWidgetViewDataChanged(ids, ViewIds.widget_large_feed_list);
		}
		if (widgetSize != WidgetSize.LARGE) {
			for (int appWidgetId : manager.getAppWidgetIds(new ComponentName(context, WidgetSmallProvider.class))) {
				manager.updateAppWidget(appWidgetId, buildViews(context, manager, appWidgetId, false));
			}
		}
	}

	private static RemoteViews buildViews(Context context, AppWidgetManager manager, int appWidgetId, boolean large) {
		RemoteViews views = new RemoteViews(context.getPackageName(), large ? LayoutIds.widget_large : LayoutIds.widget_small);
		int container = large ? ViewIds.widget_large_container : ViewIds.widget_small_container;
		int nameView = large ? ViewIds.widget_large_name : ViewIds.widget_small_name;
		int countView = large ? ViewIds.widget_large_unread_count : ViewIds.widget_small_unread_count;
		// A widget on the lock screen takes the lock screen transparency of the widget style dialog.
		boolean lockscreen = manager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY)
				== AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
		views.setInt(container, "setBackgroundResource", DrawableIds.widget_background_0 + (lockscreen
				? PressPreferences.getWidgetLockscreenTransparency(context) : PressPreferences.getWidgetHomescreenTransparency(context)));

		if (!AppUtils.hasCredentials(context)) {
			views.setTextViewText(nameView, context.getString(StringResourceIds.widget_signed_out));
			views.setViewVisibility(countView, View.GONE);
			if (large) {
				views.setViewVisibility(ViewIds.widget_large_feed_list, View.GONE);
				views.setViewVisibility(ViewIds.widget_large_empty, View.GONE);
				views.setViewVisibility(ViewIds.widget_large_logged_out, View.VISIBLE);
				views.setViewVisibility(ViewIds.widget_large_syncing, View.GONE);
				views.setViewVisibility(ViewIds.widget_large_sync, View.GONE);
			}
			Intent home = new Intent(context, HomeActivity.class);
			views.setOnClickPendingIntent(container, PendingIntent.getActivity(context, appWidgetId, home, 0));
			return views;
		}

		Long labelId = PressPreferences.getWidgetLabelId(context, appWidgetId);
		Long subscriptionId = PressPreferences.getWidgetSubscriptionId(context, appWidgetId);
		Intent open = new Intent(context, WidgetIntentActivity.class);
		open.putExtra("selected_status", "unread");
		String name;
		Uri countUri;
		Uri listUri;
		if (!AppConstants.defaultNegativeLong.equals(subscriptionId)) {
			countUri = WidgetUris.getSubscriptionUnreadCountWidgetUri(subscriptionId);
			listUri = WidgetUris.getFeedListSubscriptionWidgetUri(subscriptionId);
			name = null;
			Cursor c = context.getContentResolver().query(countUri, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					name = c.getString(c.getColumnIndex("title"));
					open.putExtra("subscription_id", c.getString(c.getColumnIndex("_id")));
					open.putExtra("service_subscription_id", c.getString(c.getColumnIndex("subscription_id")));
				}
				c.close();
			}
		} else if (!AppConstants.defaultNegativeLong.equals(labelId)) {
			countUri = WidgetUris.getLabelUnreadCountWidgetUri(labelId);
			listUri = WidgetUris.getFeedListLabelWidgetUri(labelId);
			name = null;
			LabelDao dao = new LabelDao(context);
			dao.open();
			Cursor c = dao.getLabelById(labelId);
			if (c != null) {
				if (c.moveToFirst()) {
					name = c.getString(c.getColumnIndex("name"));
				}
				c.close();
			}
			dao.close();
			open.putExtra("label_id", labelId);
			open.putExtra("label_name", name);
			open.putExtra("all_subscriptions_selected", true);
		} else {
			countUri = WidgetUris.getUnreadCountWidgetUri();
			listUri = WidgetUris.getFeedListAllWidgetUri();
			name = context.getString(StringResourceIds.label_all_description);
		}

		if (name == null) {
			// The chosen label or subscription is gone from the account.
			name = context.getString(StringResourceIds.widget_label_removed);
		}
		views.setTextViewText(nameView, name);
		views.setViewVisibility(countView, View.VISIBLE);
		views.setTextViewText(countView, Integer.toString(readCount(context, countUri)));
		// Each widget gets its own request code, so the extras of one do not replace another's.
		views.setOnClickPendingIntent(container,
				PendingIntent.getActivity(context, appWidgetId, open, PendingIntent.FLAG_UPDATE_CURRENT));

		if (large) {
			boolean syncing = PressPreferences.isSyncing(context);
			views.setViewVisibility(ViewIds.widget_large_logged_out, View.GONE);
			views.setViewVisibility(ViewIds.widget_large_feed_list, View.VISIBLE);
			views.setViewVisibility(ViewIds.widget_large_syncing, syncing ? View.VISIBLE : View.GONE);
			views.setViewVisibility(ViewIds.widget_large_sync, syncing ? View.GONE : View.VISIBLE);
			Intent sync = new Intent(context, SyncService.class);
			sync.putExtra("sync_type", 2);
			sync.putExtra("force_image_cache", false);
			views.setOnClickPendingIntent(ViewIds.widget_large_sync, PendingIntent.getService(context, 0, sync, 0));

			Intent list = new Intent(context, WidgetListService.class);
			list.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			list.putExtra("list_uri", listUri.toString());
			list.setData(Uri.parse(list.toUri(Intent.URI_INTENT_SCHEME)));
			views.setRemoteAdapter(ViewIds.widget_large_feed_list, list);
			views.setEmptyView(ViewIds.widget_large_feed_list, ViewIds.widget_large_empty);
			// Rows fill in their own extras (WidgetListFactory) on top of the widget's.
			views.setPendingIntentTemplate(ViewIds.widget_large_feed_list,
					PendingIntent.getActivity(context, appWidgetId, open, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return views;
	}

	/**
	 * The unread count in the widget count row (feed_count, or the only column); 0 without a row.
	 */
	private static int readCount(Context context, Uri countUri) {
		int count = 0;
		Cursor c = context.getContentResolver().query(countUri, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				int column = c.getColumnIndex("feed_count");
				count = c.getInt(column >= 0 ? column : 0);
			}
			c.close();
		}
		return count;
	}
}
