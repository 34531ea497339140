package com.sollerix.press.base.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.util.AppUtils;

import java.util.Date;

/**
 * Article rows of one large widget from its widget feed-list URI: subscription, time, title and,
 * when the widget setting asks for it, the summary. A tap opens that article.
 */
class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

	private final Context context;
	private final Uri listUri;
	private Cursor cursor;

	WidgetListFactory(Context context, String listUri) {
		this.context = context;
		this.listUri = Uri.parse(listUri);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		if (cursor != null) {
			cursor.close();
		}
		cursor = context.getContentResolver().query(listUri, null, null, null, null);
	}

	@Override
	public void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), LayoutIds.widget_large_list_item);
		if (cursor == null || !cursor.moveToPosition(position)) {
			return row;
		}
		row.setTextViewText(ViewIds.widget_large_list_item_subscription, text("subscription_title"));
		Date time = new Date(AppUtils.toEpochMillis(cursor.getLong(cursor.getColumnIndex("display_timestamp"))));
		row.setTextViewText(ViewIds.widget_large_list_item_timestamp, AppUtils.formatTime(context, time));
		row.setTextViewText(ViewIds.widget_large_list_item_title, Html.fromHtml(text("title")).toString());
		if (PressPreferences.isWidgetIncludeArticleSummary(context)) {
			row.setViewVisibility(ViewIds.widget_large_list_item_summary, View.VISIBLE);
			row.setTextViewText(ViewIds.widget_large_list_item_summary, text("summary"));
		} else {
			row.setViewVisibility(ViewIds.widget_large_list_item_summary, View.GONE);
		}

		Intent fillIn = new Intent();
		fillIn.putExtra("widget_from_list", true);
		fillIn.putExtra("widget_list_generic_feed_id", cursor.getLong(cursor.getColumnIndex("_id")));
		fillIn.putExtra("widget_list_feed_id", text("feed_id"));
		row.setOnClickFillInIntent(ViewIds.widget_large_list_item_container, fillIn);
		return row;
	}

	private String text(String column) {
		int index = cursor.getColumnIndex(column);
		String value = index < 0 ? null : cursor.getString(index);
		return value == null ? "" : value;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return cursor != null && cursor.moveToPosition(position) ? cursor.getLong(cursor.getColumnIndex("_id")) : position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
