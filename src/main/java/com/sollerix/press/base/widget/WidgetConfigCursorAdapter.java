package com.sollerix.press.base.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.image.ImageLoader;

/**
 * Rows of the widget setup lists: labels (name) or subscriptions (favicon and title), each tagged
 * with a ConfigViewHolder holding the row _id.
 */
public class WidgetConfigCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;
	private final boolean isSubscriptions;
	private final ImageLoader imageLoader;

	public WidgetConfigCursorAdapter(Context context, Cursor cursor, int flags, boolean isSubscriptions) {
		super(context, cursor, flags);
		this.inflater = LayoutInflater.from(context);
		this.isSubscriptions = isSubscriptions;
		this.imageLoader = new ImageLoader(context, DrawableIds.favicon_default);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(LayoutIds.widget_config_list_item, parent, false);
		view.setTag(new ConfigViewHolder());
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ConfigViewHolder holder = (ConfigViewHolder) view.getTag();
		holder.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		TextView name = (TextView) view.findViewById(ViewIds.widget_config_name);
		ImageView logo = (ImageView) view.findViewById(ViewIds.widget_config_logo);
		if (isSubscriptions) {
			name.setText(cursor.getString(cursor.getColumnIndex("title")));
			imageLoader.displayImage(holder.id.toString(), logo);
		} else {
			name.setText(cursor.getString(cursor.getColumnIndex("name")));
			logo.setImageResource(DrawableIds.all_subscriptions);
		}
	}
}
