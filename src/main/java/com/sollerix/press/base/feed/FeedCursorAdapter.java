/*
 * Binds each row of an article cursor to a recycled list row. swapCursor caches the column indices
 * and resets a per-row cache of day headers. getView then reads the row, fills a FeedItemHolder
 * and sets click listeners that capture the row's ids, link and timestamps. Day headers come from
 * comparing each row's display timestamp with the previous row's. getView and bindDateHeaderText
 * share one cursor and both move it, so reads must happen while it sits on the bound position.
 * Which end of the list is the top depends on the article order preference.
 */
package com.sollerix.press.base.feed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ArticleCallbacks;

import java.util.Calendar;

import org.jsoup.Jsoup;

public class FeedCursorAdapter extends FeedAdapter {

    /**
     * Column indices cached by swapCursor; getColumnIndex gives -1 for a column the cursor lacks.
     */
    private int displayTimestampColumn;
    private int timestampUsecColumn;
	private int subscriptionTitleColumn;
	private int titleColumn;
	private int summaryColumn;
	private int idColumn;
	private int feedIdColumn;
	private int subscriptionIdColumn;
	private int statusColumn;
	private int starredColumn;
	private int serviceSubscriptionIdColumn;
	private int linkColumn;

	public FeedCursorAdapter(Context context, ArticleCallbacks articleCallbacks, View.OnClickListener linkListener, View.OnTouchListener swipeListener, String articleFilter, Cursor data) {
        super(context, articleCallbacks, linkListener, swipeListener, articleFilter, data);
	}
	
    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = super.swapCursor(cursor);

        // Holds one cached header state per row. A new cursor drops the old states because
        // positions shift. A null cursor leaves separators null.
        separators = cursor == null ? null : new int[cursor.getCount()];
        
        // Indices are looked up only when there are rows; an empty cursor keeps the earlier
        // values.
        if (cursor != null && cursor.getCount() > 0) {
        	displayTimestampColumn = cursor.getColumnIndex("display_timestamp");
        	timestampUsecColumn = cursor.getColumnIndex("timestamp_usec");
        	subscriptionTitleColumn = cursor.getColumnIndex("subscription_title");
        	titleColumn = cursor.getColumnIndex("title");
        	summaryColumn = cursor.getColumnIndex("content_summary");
        	idColumn = cursor.getColumnIndex("_id");
        	feedIdColumn = cursor.getColumnIndex("feed_id");
        	subscriptionIdColumn = cursor.getColumnIndex("subscription_id");
        	statusColumn = cursor.getColumnIndex("status");
        	starredColumn = cursor.getColumnIndex("starred");
        	serviceSubscriptionIdColumn = cursor.getColumnIndex("service_subscription_id");
            linkColumn = cursor.getColumnIndex("link");
        }

        return oldCursor;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FeedItemHolder holder;
		boolean isTop;
		boolean isBottom;
		
		// With no view to recycle, a row is inflated and each child is looked up once. The
		// children are kept in a holder stored as the row's tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.feed_list_item, null);
			holder = new FeedItemHolder();
			holder.mainLayout = (LinearLayout)convertView.findViewById(ViewIds.feed_list_item_main);
			holder.swipeContainer = (FrameLayout)convertView.findViewById(ViewIds.feed_list_item_swipe_container);
			holder.swipeLeft = (ViewSwitcher)convertView.findViewById(ViewIds.feed_list_item_swipe_left_container);
			holder.swipeRight = (ViewSwitcher)convertView.findViewById(ViewIds.feed_list_item_swipe_right_container);
            holder.header = (TextView) convertView.findViewById(ViewIds.feed_list_item_header);
			holder.statusButton = (ImageButton)convertView.findViewById(ViewIds.feed_list_item_status);
			holder.starredButton = (ImageButton)convertView.findViewById(ViewIds.feed_list_item_starred);
			holder.markAboveButton = (ImageButton)convertView.findViewById(ViewIds.feed_list_item_mark_above);
			holder.markBelowButton = (ImageButton)convertView.findViewById(ViewIds.feed_list_item_mark_below);
			holder.browserButton = (ImageButton)convertView.findViewById(ViewIds.feed_list_item_browser);
			holder.shareButton = (ImageButton)convertView.findViewById(ViewIds.feed_list_item_share);
			holder.favicon = (ImageView)convertView.findViewById(ViewIds.feed_subscription_favicon);
			holder.starredStatus = (ImageView)convertView.findViewById(ViewIds.feed_starred_status);
			holder.title = (TextView)convertView.findViewById(ViewIds.feed_list_item_title);
			holder.time = (TextView)convertView.findViewById(ViewIds.feed_list_item_time);
			holder.description = (TextView)convertView.findViewById(ViewIds.feed_list_item_description);
			holder.itemId = null;
			holder.subscriptionId = null;
			convertView.setTag(holder);
		} else {
			holder = (FeedItemHolder)convertView.getTag();
		}
		
        Cursor cursor = getCursor();
		// The cursor is shared with bindDateHeaderText and getEdgeFeedId, which move it, so it is
		// positioned on every bind rather than assumed.
		cursor.moveToPosition(position);
		String feedId = cursor.getString(feedIdColumn);
		String subscriptionId = cursor.getString(subscriptionIdColumn);
		String serviceSubscriptionId = cursor.getString(serviceSubscriptionIdColumn);
		// Jsoup parses the stored title as HTML and keeps only its text, so tags are dropped and
		// entities are decoded.
		String title = Jsoup.parse(cursor.getString(titleColumn)).text();
		String link = cursor.getString(linkColumn);
		Long timestamp = AppUtils.toEpochMillis(cursor.getLong(displayTimestampColumn));
		Long timestampUsec = cursor.getLong(timestampUsecColumn);
		Calendar timestampCalendar = Calendar.getInstance();
		timestampCalendar.setTimeInMillis(timestamp);
		
		String time = AppUtils.formatTime(context, timestampCalendar.getTime());
		
		// With no subscription filter the list mixes subscriptions, so the time line also names
		// the row's subscription: the formatted time, then a bullet between double spaces, then
		// the subscription title.
		if (subscriptionFilter == null) { 
			time += "  \u2022  " + cursor.getString(subscriptionTitleColumn);
		}
		
		holder.title.setText(title);
		holder.time.setText(time);
		holder.description.setText(cursor.getString(summaryColumn));
		// The holder records the row's ids so listeners and the pager can tell which article this
		// recycled view now shows.
		holder.itemId = cursor.getLong(idColumn);
		holder.feedId = feedId;
		holder.subscriptionId = subscriptionId;
		holder.serviceSubscriptionId = serviceSubscriptionId;

		// Must run before the status and starred reads below, because it moves the cursor to the
		// previous row and then back.
		bindDateHeaderText(cursor, position, timestampCalendar, holder);

		// update item display based on read/unread status
		int status = cursor.getInt(statusColumn);
		setItemBackground(convertView, status);
		bindStatusIcon(holder, status);

		// check to see if item is starred or unstarred
		int starred = cursor.getInt(starredColumn);
		bindStarredIcon(holder, starred);

		int readLater = PressPreferences.getReadLater(context);
		bindActionButtons(holder, readLater, link);

		bindTitleActions(holder, title, link);
		
		bindButtons(holder);
		imageLoader.displayImage(holder.subscriptionId, holder.favicon);
		bindFeedStatus(convertView, holder.feedId, position);

		// mainLayout carries the holder as its tag, so a touch listener shared by all rows can get
		// this row's holder from the touched view.
		holder.mainLayout.setTag(holder);
		holder.mainLayout.setOnTouchListener(touchListener);
		holder.header.setOnClickListener(new TitleClickListener(this));

        // With order "DESC", position 0 is the top and the last position is the bottom; in any
        // other order the two swap. For example, with 10 rows in DESC, row 0 gets isTop and row 9
        // gets isBottom; otherwise row 9 gets isTop and row 0 gets isBottom. A single row is both
        // top and bottom.
        if ("DESC".equals(PressPreferences.getArticleOrder(context))) {
            if (position == 0) {
                isTop = true;
            } else {
                isTop = false;
            }
        } else {
            if (position == getCount() - 1) {
                isTop = true;
            } else {
                isTop = false;
            }
        }
        if ("DESC".equals(PressPreferences.getArticleOrder(context))) {
            if (position == getCount() - 1) {
                isBottom = true;
            } else {
                isBottom = false;
            }
        } else {
            if (position == 0) {
                isBottom = true;
            } else {
                isBottom = false;
            }
        }

		// Mark-above and mark-below work only in the unread list. Each gets the row's captured
		// ids, both timestamps and the edge flags.
		if ("unread".equals(articleFilter)) {
			holder.markAboveButton.setOnClickListener(new MarkAboveClickListener(this, feedId, serviceSubscriptionId, timestamp, timestampUsec, isTop, isBottom));
			holder.markBelowButton.setOnClickListener(new MarkBelowClickListener(this, feedId, serviceSubscriptionId, timestamp, timestampUsec, isTop, isBottom));
        } else {
			holder.markAboveButton.setVisibility(View.GONE);
			holder.markBelowButton.setVisibility(View.GONE);			
		}
		return convertView;
	}

	/**
	 * Position 0 always shows a day header. A later row shows one when its day differs from the
	 * previous row's. The result is cached in separators so the previous row is read only once
	 * per position.
	 */
	private void bindDateHeaderText(Cursor cursor, int position, Calendar timestampCalendar, FeedItemHolder holder) {
		boolean showHeader;
		// cached header state: 1 = show, 2 = hide, anything else = not computed yet
		int headerState = separators[position];
		if (headerState == 1) {
			showHeader = true;
		} else if (headerState == 2) {
			showHeader = false;
		} else {
			if (position == 0) {
				showHeader = true;
			} else {
				// Reads the previous row's display timestamp so the two calendar days can be
				// compared.
				cursor.moveToPosition(position - 1);
				Long displayTimestamp = cursor.getLong(displayTimestampColumn);
				Calendar previousTimestampCalendar = Calendar.getInstance();
				previousTimestampCalendar.setTimeInMillis(AppUtils.toEpochMillis(displayTimestamp));
				showHeader = isDifferentDay(previousTimestampCalendar, timestampCalendar, position);
				// Restores the bound position, because getView goes on reading status and starred
				// from the cursor after this call.
				cursor.moveToPosition(position);
			}
			// Storing 1 or 2 lets a later bind of this position, e.g. after scrolling back, skip
			// the cursor moves.
			separators[position] = (showHeader) ? 1 : 2;
		}

		if (showHeader) {
			holder.header.setText(AppUtils.formatDate(context, timestampCalendar.getTime()));
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the feed_id of the row at the top: the first row in DESC order, the last in any
	 * other order. moveToFirst is false for an empty cursor, and that case gives null, as does a
	 * null cursor.
	 */
	@Override
	public String getEdgeFeedId() {
		Cursor cursor = getCursor();
        String feedId = null;
        if (cursor != null) {
			if (cursor.moveToFirst()) {
				if ("DESC".equals(PressPreferences.getArticleOrder(context))) {
					cursor.moveToFirst();
				} else {
					cursor.moveToLast();
				}
	            feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
			}
        }
        return feedId;
	}

    /**
     * True when the years or the day-of-year values differ, e.g. 45 and 46. The same day of the
     * same year gives false.
     */
    private boolean isDifferentDay(Calendar cal1, Calendar cal2, int position) {
        return cal2.get(Calendar.YEAR) != cal1.get(Calendar.YEAR) || (cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR)) != 0;
    }
    
    /**
     * Fills a sticky date header view with the formatted display date of the row at position, read
     * straight from the cursor.
     */
    @Override
    public void bindDateHeader(View view, int position, int groupPosition) {
    	Cursor c = getCursor();
        c.moveToPosition(position);
        Long timestamp = c.getLong(c.getColumnIndex("display_timestamp"));

        Calendar timestampCalendar = Calendar.getInstance();
        timestampCalendar.setTimeInMillis(AppUtils.toEpochMillis(timestamp));
        String date = AppUtils.formatDate(context, timestampCalendar.getTime());
        
        PressLinearLayout container = (PressLinearLayout) view.findViewById(ViewIds.feed_list_header_container);
		// The header is drawn at 0.95 alpha and uses dark styling unless the light theme is set.
		container.setAlpha(0.95f);
		container.setDarkTheme(PressPreferences.isUseLightTheme(context) ? false : true);
		
		TextView headerView = (TextView)view.findViewById(ViewIds.feed_list_header);
		headerView.setText(date);
		headerView.setAlpha(0.95f);
		view.setOnClickListener(new SectionClickListener(this));
    }

}
