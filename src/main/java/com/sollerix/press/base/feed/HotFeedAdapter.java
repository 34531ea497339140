/*
 * Adapts a cursor of hot articles into list rows, each of which may be topped by a header for the
 * hot link it belongs to. swapCursor caches column indexes and resets the per-row separators
 * array. bindView then reads the row, fills a HotFeedItemHolder and calls bindHotLinkHeader, which
 * decides once per row whether to show a header by comparing hot_link_id with the previous row.
 * Header taps go through HotLinkClickListener to openFeed, which opens the link in the default
 * browser or in FeedWebViewActivity. Helpers such as bindStatusIcon, and the listener fields, come
 * from FeedAdapter.
 */
package com.sollerix.press.base.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sollerix.press.base.AnimResources;
import com.sollerix.press.base.FeedActivity;
import com.sollerix.press.base.FeedWebViewActivity;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.customview.PressLinearLayout;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ArticleCallbacks;

import java.util.Calendar;

import org.jsoup.Jsoup;

public class HotFeedAdapter extends FeedAdapter {
    
    // cursor column indexes
    private int subscriptionTitleColumn, statusColumn, starredColumn,
                isSparkColumn, displayTimestampColumn, timestampUsecColumn,
                summaryColumn, hotLinkIdColumn,  hotLinkUrlColumn, hotLinkTitleColumn, 
                hotLinkTemperatureColumn, idColumn,feedIdColumn, genericSubscriptionIdColumn,
                subscriptionIdColumn, titleColumn, linkColumn;    
                                
    public HotFeedAdapter(Context context, ArticleCallbacks articleCallbacks, View.OnClickListener clickListener, 
    		View.OnTouchListener touchListener, String readFilter, Cursor c) {
    			
        super(context, articleCallbacks, clickListener, touchListener, readFilter, c);
        useSections = true;
        sectionHeight = 65;
    }
                  
    @Override
    public Cursor swapCursor(Cursor cursor) {
        Cursor oldCursor = super.swapCursor(cursor);
    	// A fresh array of zeros marks every row as undecided, so header states worked out for the
    	// old cursor are never reused; a null cursor leaves no array.
    	separators = (cursor == null) ? null : new int[cursor.getCount()];
    	
    	if ( cursor != null && cursor.getCount() > 0 ) {
            hotLinkIdColumn = cursor.getColumnIndex("hot_link_id");
            hotLinkUrlColumn = cursor.getColumnIndex("hot_link_url");
            hotLinkTitleColumn = cursor.getColumnIndex("hot_link_title");
            hotLinkTemperatureColumn = cursor.getColumnIndex("hot_link_temperature");
            idColumn = cursor.getColumnIndex(BaseColumns._ID);
            feedIdColumn = cursor.getColumnIndex("feed_id");
            genericSubscriptionIdColumn = cursor.getColumnIndex("generic_subscription_id");
            subscriptionIdColumn = cursor.getColumnIndex("subscription_id");
            subscriptionTitleColumn = cursor.getColumnIndex("subscription_title");
            titleColumn = cursor.getColumnIndex("title");
            linkColumn = cursor.getColumnIndex("link");
            summaryColumn = cursor.getColumnIndex("content_summary");
            displayTimestampColumn = cursor.getColumnIndex("display_timestamp");
            timestampUsecColumn = cursor.getColumnIndex("timestamp_usec");
            statusColumn = cursor.getColumnIndex("status");
            starredColumn = cursor.getColumnIndex("starred");
            isSparkColumn = cursor.getColumnIndex("is_spark");
    	}
        
        return oldCursor;
    }

    /*
     * Feed article list
     */

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	FeedItemHolder holder;
        View view = inflater.inflate(LayoutIds.hot_feed_list_item, null);
        // Declared as the base holder but built as HotFeedItemHolder, so bindView can cast the tag
        // back to the subtype.
        holder = new HotFeedItemHolder();
        ((HotFeedItemHolder) holder).hotLinkContainer = (LinearLayout) view.findViewById(ViewIds.hot_link_container);
        ((HotFeedItemHolder) holder).hotLinkTemperature = (TextView) view.findViewById(ViewIds.hot_link_temperature);
        // The thin font family is requested only on Jelly Bean or newer.
        if (AppUtils.isJellyBeanOrNewer()) {
            ((HotFeedItemHolder) holder).hotLinkTemperature.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        }
        ((HotFeedItemHolder) holder).hotLinkTitle= (TextView) view.findViewById(ViewIds.hot_link_title);        
        //  article elements
        holder.mainLayout = (LinearLayout) view.findViewById(ViewIds.feed_list_item_main);
        holder.swipeLeft = (ViewSwitcher) view.findViewById(ViewIds.feed_list_item_swipe_left_container);
        holder.swipeRight = (ViewSwitcher) view.findViewById(ViewIds.feed_list_item_swipe_right_container);
        holder.statusButton = (ImageButton) view.findViewById(ViewIds.feed_list_item_status);
        holder.starredButton = (ImageButton) view.findViewById(ViewIds.feed_list_item_starred);
        holder.browserButton = (ImageButton) view.findViewById(ViewIds.feed_list_item_browser);
        holder.shareButton = (ImageButton) view.findViewById(ViewIds.feed_list_item_share);
        holder.favicon = (ImageView) view.findViewById(ViewIds.feed_subscription_favicon);
        holder.starredStatus = (ImageView) view.findViewById(ViewIds.feed_starred_status);
        holder.title = (TextView) view.findViewById(ViewIds.feed_list_item_title);
        holder.time = (TextView) view.findViewById(ViewIds.feed_list_item_time);
        holder.description = (TextView) view.findViewById(ViewIds.feed_list_item_description);
        // Stays null until bindView sets the row id.
        holder.itemId = null;
                
        // bind data to the view
        view.setTag(holder);
        
        return view;    
    }
    

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	HotFeedItemHolder holder;
        String link, originalSubscriptionId;
        int position, status, starred;
        Long epoch, epochUsec;
        boolean isSpark;
        position = cursor.getPosition();
        String hotLinkId, streamSubscriptionId, feedId;
        float hotLinkTemperature;
        
        // Each column index here was cached by swapCursor for this cursor.
        hotLinkId = cursor.getString(hotLinkIdColumn);
        feedId = cursor.getString(feedIdColumn);
        streamSubscriptionId = cursor.getString(genericSubscriptionIdColumn);
        originalSubscriptionId = cursor.getString(subscriptionIdColumn);
        final String feedTitle = cursor.getString(subscriptionTitleColumn);
        
        // entry view text
        String title = Jsoup.parse(cursor.getString(titleColumn)).text();
        link = cursor.getString(linkColumn);
        
        // display timestamp
        epoch = AppUtils.toEpochMillis(cursor.getLong(displayTimestampColumn)); 
		
        // actual timestamp
        epochUsec = cursor.getLong(timestampUsecColumn);
        
        hotLinkTemperature = cursor.getFloat(hotLinkTemperatureColumn);
        
        isSpark = (cursor.getInt(isSparkColumn) == 1) ? true : false;
        
		Calendar calendar  = Calendar.getInstance();
		calendar.setTimeInMillis(epoch);
		
    	String relativeTime = AppUtils.formatDatePattern(context, calendar.getTime(), false);
        
        // set entry view text
        relativeTime = relativeTime + "  \u2022  " + feedTitle + "";
        
    	holder = (HotFeedItemHolder) view.getTag();
        
        holder.title.setText(title);
        holder.time.setText(relativeTime);
        holder.description.setText(cursor.getString(summaryColumn));
        holder.itemId = cursor.getLong(idColumn);
        holder.subscriptionId = streamSubscriptionId;
        holder.feedId = feedId;
        holder.serviceSubscriptionId = originalSubscriptionId;
        // Called before the remaining reads. It may move the cursor to the previous row but
        // returns it to position, so the status and starred reads below still see this row.
        bindHotLinkHeader(cursor, position, hotLinkId, hotLinkTemperature, holder);

        status =  cursor.getInt(statusColumn);
      
        // as needed, show the item as read
        setItemBackground(view, status);
        
        // Mark as read/unread button
        bindStatusIcon(holder, status);
        
        // Star button
        starred = cursor.getInt(starredColumn);
        bindStarredIcon(holder, starred);

        // indicate whether to expose the read later button
        int readLater = PressPreferences.getReadLater(context);
        bindActionButtons(holder, readLater, link);
        
        // indicate whether to expose the title and away button
        bindTitleActions(holder, title, link);
        
        // action buttons
        bindButtons(holder);
                
        // Favicon
        imageLoader.displayImage(holder.subscriptionId, holder.favicon);
        bindFeedStatus(view, holder.feedId, position);
        
        // The holder rides on mainLayout's tag, so the touch listener receives a view that carries
        // the row's data.
        holder.mainLayout.setTag(holder);
        holder.mainLayout.setOnTouchListener(touchListener);
        view.setOnClickListener(clickListener);
    }
  
    @Override
    public String getEdgeFeedId() {
        // The hot list reports no edge feed id.
        return null;
    }
    
    @Override
    public void bindDateHeader(View view, int groupPosition, int childPosition) {
        // groupPosition is used as the cursor row, and the cursor is left there after the header
        // is filled.
        final Cursor cursor = getCursor();
        cursor.moveToPosition(groupPosition);
        String hotLinkUrl = cursor.getString(hotLinkUrlColumn);
        String hotLinkTitle = cursor.getString(hotLinkTitleColumn);
        TextView temperature;
        temperature = (TextView) view.findViewById(ViewIds.hot_link_temperature);
        if (AppUtils.isJellyBeanOrNewer()) {
            temperature.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
        }
        // Example: a temperature of 42.5 is shown as 42.5°.
        temperature.setText(Float.toString(cursor.getFloat(hotLinkTemperatureColumn)) + "°");
        ((PressLinearLayout) view).setDarkTheme(PressPreferences.isUseLightTheme(context) ? false : true);
        ((TextView) view.findViewById(ViewIds.hot_link_title)).setText(hotLinkTitle);
        // The header keeps its link and title as a HotLinkTag on the view's tag.
        final HotLinkTag hotLinkTag = new HotLinkTag();
        hotLinkTag.link = hotLinkUrl;
        hotLinkTag.title = hotLinkTitle;
        view.setTag(hotLinkTag);
    }
    
    /**
     * Decides once per row whether it starts a new hot link and caches the answer in
     * separators, so rebinding skips the lookup. For hot_link_ids A, A, B the states become 1,
     * 2, 1. Row 0 always shows the header.
     */
    private void bindHotLinkHeader(Cursor cursor, int position, String hotLinkId, float hotLinkTemperature, HotFeedItemHolder holder) {
        String hotLinkUrl;
        String hotLinkTitle;
        // Zero means undecided, because swapCursor fills a new array with zeros; 1 shows the
        // header and 2 hides it.
        int sectionState = separators[position];
        boolean showHeader = false;
        switch (sectionState) {
        case 1:  showHeader = true;
            break;
        case 2:  showHeader = false;
            break;
        default:
            if (position == 0) {
                showHeader = true;
            } else {
                // Steps back to compare with the previous row's hot link, then returns so the
                // caller keeps reading this row.
                cursor.moveToPosition(position - 1);
                showHeader = (!cursor.getString(hotLinkIdColumn).equals(hotLinkId)) ? true : false;
                cursor.moveToPosition(position);
            }
            separators[position] = (showHeader) ? 1 : 2;
        }
        if (showHeader) {          
            holder.hotLinkContainer.setVisibility(View.VISIBLE);
            // Only rows that show a header read the URL and title, and the listener receives them
            // directly rather than reading the cursor later.
            hotLinkUrl = cursor.getString(hotLinkUrlColumn);
            hotLinkTitle = cursor.getString(hotLinkTitleColumn);
            holder.hotLinkTitle.setText(hotLinkTitle);
            holder.hotLinkTitle.setVisibility(View.VISIBLE);
            holder.hotLinkTemperature.setText(Float.toString(hotLinkTemperature) + "°");
            holder.hotLinkTemperature.setVisibility(View.VISIBLE);
            holder.hotLinkContainer.setOnClickListener(new HotLinkClickListener(this, hotLinkUrl, hotLinkTitle));
        } else {
            // All three header views are hidden together, so a reused row does not keep an earlier
            // header.
            holder.hotLinkContainer.setVisibility(View.GONE);
            holder.hotLinkTitle.setVisibility(View.GONE);
            holder.hotLinkTemperature.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Package-private entry point for HotLinkClickListener. context must be an Activity, and a
     * FeedActivity when opening in the default browser, because of the casts below.
     */
    void openFeed(String feedUrl, String feedTitle) {
        // The browser path needs a FeedActivity. Otherwise FeedWebViewActivity is started with the
        // URL, the title and init_with_mobilizer set to false, followed by a fade transition.
        if (PressPreferences.isOpenInDefaultBrowser(context)) {
            ((FeedActivity) context).openUrl(feedUrl);
        } else {
            final Intent feedWebViewIntent = new Intent(context, FeedWebViewActivity.class);
            feedWebViewIntent.putExtra("feed_url", feedUrl);
            feedWebViewIntent.putExtra("feed_title", feedTitle);
            feedWebViewIntent.putExtra("init_with_mobilizer", false);
            context.startActivity(feedWebViewIntent);
            ((Activity) context).overridePendingTransition(AnimResources.fade_in, AnimResources.fade_out);
        }  
    }
}
