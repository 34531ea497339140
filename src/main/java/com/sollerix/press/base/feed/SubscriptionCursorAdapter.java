/*
 * Binds subscription rows from a cursor into grid tiles, with one inflated view per row that is
 * reused across rebinds. newView inflates the tile, wires the optional click owner and attaches an
 * empty SubscriptionTag. bindView then fills that tag, the name, the count and the favicon from
 * the current row. Favicons load through one ImageLoader keyed by the row _id, and refresh swaps
 * that loader so the tiles redraw against the new one.
 */
package com.sollerix.press.base.feed;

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
import com.sollerix.press.base.fragments.SubscriptionFragment;
import com.sollerix.press.base.image.ImageLoader;

/**
 * Subscription tiles of one status and label: favicon, name and count, tagged with a
 * SubscriptionTag. With an owner fragment a tap goes to it; without one, to the layout's onClick
 * (HomeActivity.onSubscriptionClick).
 */
public class SubscriptionCursorAdapter extends CursorAdapter {

	private final SubscriptionFragment owner;
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Not final because refresh replaces it; bindView always reads the current instance, so a swap
	 * takes effect on the next bind.
	 */
	private ImageLoader imageLoader;

	public SubscriptionCursorAdapter(SubscriptionFragment owner, Context context, String status,
			Long labelId, Cursor cursor, int flags) {
		super(context, cursor, flags);
		this.owner = owner;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context, DrawableIds.favicon_default);
	}

	/**
	 * Drops the cached favicons and redraws, after new favicons were saved.
	 */
	public void refresh() {
		imageLoader = new ImageLoader(context, DrawableIds.favicon_default);
		// Rebinding runs bindView for the shown tiles, which calls displayImage on the new loader.
		notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(LayoutIds.subscription_gridview_item, parent, false);
		if (owner != null) {
			view.setOnClickListener(owner);
		}
		// The tag is created once per view, and bindView overwrites every field on each reuse, so
		// no value from an earlier row survives.
		view.setTag(new SubscriptionTag());
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SubscriptionTag tag = (SubscriptionTag) view.getTag();
		String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
		tag.subscriptionId = id;
		tag.serviceSubscriptionId = cursor.getString(cursor.getColumnIndex("subscription_id"));
		tag.allSubscriptionsSelected = false;

		((TextView) view.findViewById(ViewIds.subscription_name)).setText(
				cursor.getString(cursor.getColumnIndex("title")));
		// getColumnIndex gives -1 when the cursor has no feed_count column, and the tile then
		// shows 0.
		int countColumn = cursor.getColumnIndex("feed_count");
		((TextView) view.findViewById(ViewIds.subscription_feed_count)).setText(
				countColumn >= 0 ? cursor.getString(countColumn) : "0");
		// The row _id is the favicon key, the same value stored in tag.subscriptionId.
		imageLoader.displayImage(id, (ImageView) view.findViewById(ViewIds.subscription_gridview_favicon));
	}
}
