/*
 * Reads and trims the reading list, the set of feed_id values in feed_reading_list that point at
 * article rows in feed. Listing queries join the list to feed, and to subscription for titles.
 * They sort by display_timestamp, with published as the tie-break. indexOfFeed and the range
 * methods locate an article in that ordering by its stored timestamps. The removal methods delete
 * feed_reading_list rows only, never feed rows.
 */
package com.sollerix.press.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

public class FeedReadingListDao extends DataStore {
	
	public FeedReadingListDao(Context context) {
		super(context);
	}

	/**
	 * Returns reading-list articles with their subscription title and ids. The three-table FROM
	 * with its equality filter acts as inner joins, so an article whose subscription row is
	 * missing is left out. The cursor is moved to its first row when there is one.
	 */
	public Cursor getReadingListFeeds() {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables("feed,subscription,feed_reading_list");
	    
	    String[] projection = new String[] { 
	    		"feed.feed_id", 
	    		"feed._id", 
	    		"feed.title", 
	    		"feed.content_summary", 
	    		"feed.display_timestamp",
	    		"feed.timestamp_usec",
	    		"feed.starred",
	    		"feed.status",
	    		"feed.link",
	    		"subscription.title AS subscription_title",
	    		"subscription._id AS subscription_id",
	    		"subscription.subscription_id AS service_subscription_id"
	    };
	    
	    // The preference text follows each sort column. For an order of DESC the clause reads
	    // 'feed.display_timestamp DESC, feed.published DESC'.
	    String order = PressPreferences.getArticleOrder(context);
	    String sortOrder = "feed.display_timestamp " + order + ", feed.published " + order;
	    
	    Cursor c = queryBuilder.query(database,
	    		projection,
	    		"feed.feed_id=feed_reading_list.feed_id AND feed.subscription_id=subscription.subscription_id",
	    		null,
	    		null,
	    		null,
	    		sortOrder);
	    
	    if (c != null)
	    	c.moveToFirst();

		return c;
	}
	
	/**
	 * Returns only feed_id and subscription_id, always newest first whatever the preference.
	 * indexOfFeed counts positions in this order.
	 */
	public Cursor getReadingListFeedIds() {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    queryBuilder.setTables("feed,feed_reading_list");
	    
	    String[] projection = new String[] { 
	    		"feed.feed_id", 
	    		"feed.subscription_id"
	    };
	    
	    String sortOrder = "feed.display_timestamp DESC, feed.published DESC";
	    
	    Cursor c = queryBuilder.query(database,
	    		projection,
	    		"feed.feed_id=feed_reading_list.feed_id",
	    		null,
	    		null,
	    		null,
	    		sortOrder);
	    
	    if (c != null)
	    	c.moveToFirst();

		return c;
	}
	
	/**
	 * Return the index of the given feed.
	 * 
	 * Iterates over all feed ids and looks for the given feedId.  
	 * 
	 * @return The index of the given feed.
	 */
	public Integer indexOfFeed(String feedId) {
		// Stays null when feedId is null or no row matches, so callers get null rather than an
		// index.
		Integer index = null;
		if (feedId == null) {
			return index;
			}
			
		Cursor feeds = getReadingListFeedIds();
		if ((feeds != null) && feeds.moveToFirst() && (feeds.getColumnIndex("feed_id") >= 0)) {
			int feedColumnIndex = feeds.getColumnIndex("feed_id");
			// This is a linear scan. For newest-first ids X, Y, Z, looking up Z stops at i=2.
			for (int i = 0; i < feeds.getCount(); i++) {
				feeds.moveToPosition(i);
				if (feedId.equals(feeds.getString(feedColumnIndex))) {
					index = i;
					break;
					}
				}
			feeds.close();
			}
		return index;
	}
	
	/**
	 * Returns the quoted ids of reading-list articles older or newer than the given one, joined
	 * with commas. Ties on display_timestamp are decided by published, and when equal is true that
	 * comparison includes equality, so the article itself matches. For older and equal, display
	 * 100 and published 50, the filter is display_timestamp<100 OR (display_timestamp=100 AND
	 * published<=50). Returns ""
	 * if the article is not found. GROUP_CONCAT over no rows yields NULL.
	 */
	public String getFeedIdsNearTimestamp(String feedId, boolean older, boolean equal) {
		String feedIdString = "";

		String[] projection = {"feed_id", "display_timestamp", "published"};
		// String.valueOf turns a null feedId into the text "null", which is then bound as the id.
		String[] args = {String.valueOf(feedId)};
		
		Cursor c = database.query("feed", projection, "feed_id=?", args, null, null, null);
		// The range is only built when the reference article exists; otherwise the empty string is
		// returned.
		if (c != null && c.moveToFirst()) {
			Long displayTimestamp = c.getLong(c.getColumnIndex("display_timestamp"));
			Long published = c.getLong(c.getColumnIndex("published"));
			
			String sql = "SELECT GROUP_CONCAT(quote(feed.feed_id), ',') AS id_list" + 
					" FROM feed" + 
					" JOIN feed_reading_list" + 
						" ON feed.feed_id=feed_reading_list.feed_id" + 
					" WHERE feed.display_timestamp" + (older ? "<" : ">") + displayTimestamp +
					" OR (" +
						"feed.display_timestamp=" + displayTimestamp +
						" AND " +
						"feed.published" + (older ? "<" : ">") + (equal ? "=" : "") + published +
					")";
			
			// The aggregate always yields one row, but its id_list can be NULL when nothing
			// matches, so the result can be null.
			Cursor cursor = database.rawQuery(sql, null);
			
			if ((cursor != null) && cursor.moveToFirst())
				feedIdString = cursor.getString(cursor.getColumnIndex("id_list"));
			if (cursor != null)
				cursor.close();
			}
		if (c != null)
			c.close();

		return feedIdString;
		}
	
	/**
	 * Returns the feed_id of each reading-list entry whose article has timestamp_usec at or below
	 * the given value and the given status. The array length equals the row count, so no match
	 * gives an empty array.
	 */
	public String[] getFeedIdsByStatusBefore(Integer status, Long timestamp) {
		String sql = 
				"SELECT feed_reading_list.feed_id" + 
				" FROM feed_reading_list" + 
				" WHERE feed_id IN ( " +
				"SELECT DISTINCT feed_id" + 
				" FROM feed" +
				" WHERE timestamp_usec<=" + timestamp + 
				" AND status=" + status + ")";
		
		Cursor cursor = database.rawQuery(sql, null);
		
		String[] feedIdsToDelete = new String[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int colIndex = cursor.getColumnIndex("feed_id");
			for (int i = 0; i < feedIdsToDelete.length; i++) {
				cursor.moveToPosition(i);
				feedIdsToDelete[i] = cursor.getString(colIndex);
				}
			}
		
		cursor.close();
		
		return feedIdsToDelete;
		}
	
	/**
	 * Deletes reading-list entries on one side of the given article. Here the published comparison
	 * always includes equality, so the reference article itself is removed. Any article with the
	 * same display_timestamp and published is removed too. A missing article deletes nothing.
	 */
	public void removeFeedsFromReadingList(String feedId, boolean older) {
		String[] projection = {"display_timestamp", "published"};
		String[] args = {String.valueOf(feedId)};
		
		Cursor c = database.query("feed", projection, "feed_id=?", args, null, null, null);
		if (c == null)
			return;
		
		if (c.moveToFirst()) {
			Long displayTimestamp = c.getLong(c.getColumnIndex("display_timestamp"));
			Long published = c.getLong(c.getColumnIndex("published"));
			String comparison = older ? "<" : ">";
			
			String sql = "DELETE FROM feed_reading_list WHERE feed_id IN (" +
					"SELECT feed.feed_id FROM feed" +
					" WHERE feed.display_timestamp" + comparison + "?" +
					" OR (" +
						"feed.display_timestamp=?" +
						" AND " +
						"feed.published" + comparison + "=?" +
					"))";
			// The placeholders are bound in order: display_timestamp for both display tests, then
			// published.
			database.execSQL(sql, new Object[] { displayTimestamp, displayTimestamp, published });
			}
		
		c.close();
		}
		
	/**
	 * Empties feed_reading_list but keeps the article rows. Returns false and logs when the delete
	 * throws SQLException.
	 */
	public boolean clearReadingList() {
		boolean success = false;
		
		try {
			database.execSQL("DELETE FROM feed_reading_list");
			success = true;
			}
		catch (SQLException e) {
			Logger.logError(FeedReadingListDao.class, ServiceNames.databaseServiceName, "Cannot delete records from feed_reading_list : "
					+ e.getMessage());
			}
		
		return success;
		}
	}
