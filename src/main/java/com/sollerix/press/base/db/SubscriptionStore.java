/*
 * Reads subscription rows, alone or with a per-subscription count of feeds narrowed by label,
 * subscription, read status or starred flag, and deletes subscriptions. Several public queries
 * delegate to three private builders that assemble raw SQL text: queryFeedCounts for labeled
 * items, queryUnlabeledCounts for items with no label, and queryFeedCountsByStatus for counts that
 * ignore labels. querySubscriptions, queryUnreadCountForSubscription and those builders open the
 * inherited database on demand, while the other methods use it as it stands.
 * removeSubscriptionsNotIn drives SubscriptionLabelStore so that label links are deleted before
 * the subscriptions they reference.
 */
package com.sollerix.press.base.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

/**
 * Each query picks its join path and sort column from the sync account state read through
 * context, so results for the same arguments can change after login or logout.
 */
public class SubscriptionStore extends DataStore {
	
	public SubscriptionStore(Context context) {
		super(context);
	}
	
	public Cursor getSubscriptions() {
		return querySubscriptions(true);
	} 
	
	/**
	 * Lists every subscription, and the LEFT JOIN keeps those that have no sort_order row,
	 * reporting their sort_order as '9999999' instead of NULL. sortByCustom sorts on that column;
	 * otherwise titles are compared case-insensitively through UPPER. The dbHelper and database
	 * checks below open the store on demand, so this can be the first call on a fresh instance.
	 */
	public Cursor querySubscriptions(boolean sortByCustom) {
		String selectSql = "SELECT " + "subscription._id" + ", " 
								+ "subscription.subscription_id" + ", "
								+ "subscription.html_url" + ", " 
								+ "subscription.title" + ", "
								+ "CASE WHEN sort_order.sort_order IS NULL THEN '9999999' ELSE sort_order.sort_order END AS sort_order "

								 + "FROM "   + "subscription " 
								 + "LEFT JOIN " + "sort_order" + " ON " + "subscription.sort_id" 
								 			  + " = " + "sort_order.sort_id" + " ";
		
		String orderBy = "ORDER BY ";
		if (sortByCustom) {
			orderBy += "sort_order";
		} else {
			orderBy += "UPPER(title)";
		}
		
		String sql = selectSql + orderBy;
		if (dbHelper == null) open();
		if (database == null) database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);	
		return cursor;
	}
	
	/**
	 * Filters on is_spark=1 and uses the inherited database with no open-on-demand check.
	 */
	public Cursor getSparkSubscriptions() {
		return database.query("subscription", // The table to query
				ColumnProjections.subscriptionColumns, // The columns to return
				"is_spark=1", // The columns for the where clause
				null, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
				);	
	}
	
	/**
	 * The comma join with the equality in selection acts as an inner join, so a subscription with
	 * no feed rows is left out rather than reported with a zero count. Grouping by every selected
	 * subscription column makes the count the number of feeds per subscription.
	 */
	public Cursor getSubscriptionsWithFeedCount() {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("subscription,feed");
		String[] projection = {"subscription._id", "subscription.subscription_id", "subscription.html_url", 
				"subscription.title", "subscription.sort_id", "count(feed.subscription_id) AS feed_count"};
		String selection = "subscription.subscription_id=feed.subscription_id";
		String groupBy = "subscription._id,subscription.subscription_id,subscription.html_url,subscription.title,subscription.sort_id";
		String sortOrder = "subscription.sort_id";
		return builder.query(database, projection, selection, null, groupBy, null, sortOrder);
	}
	
	/**
	 * Matches the external subscription_id column, whereas getSubscriptionById matches the row
	 * _id. The cursor is moved to its first row so callers can read columns at once; when nothing
	 * matches, the cursor is empty and moveToFirst's false result is not checked. A null argument
	 * throws at toString().
	 */
	public Cursor getSubscriptionBySubscriptionId(String subscriptionId) {
		Cursor cursor = database.query("subscription", // The table to query
				ColumnProjections.subscriptionColumns, // The columns to return
				"subscription_id=?", // The columns for the where clause
				new String [] { subscriptionId.toString() }, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
				);	
		
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	
	public Cursor getSubscriptionById(String subscriptionId) {
		Cursor cursor = database.query("subscription", // The table to query
				ColumnProjections.subscriptionColumns, // The columns to return
				"_id=?", // The columns for the where clause
				new String [] { subscriptionId }, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
				);	
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	
	
	
	public Cursor queryByLabel(Long labelId) {
		return queryFeedCounts(labelId, null, null, false);
		
	}
	
	/**
	 * setNotificationUri makes the returned cursor watch uri on resolver, so a change notified on
	 * that uri prompts a requery. The counts come from queryFeedCountsByStatus, which ignores
	 * labels.
	 */
	public Cursor getSubscriptionsByStatusWatched(String status, ContentResolver resolver, Uri uri) {
		Cursor cursor = queryFeedCountsByStatus(status);
		cursor.setNotificationUri(resolver, uri);
		return cursor;
	}
	
	public Cursor queryByLabelAndStatus(Long labelId, String status) {
		return queryFeedCounts(labelId, null, status, false);
	}
	
	/**
	 * Labeled starred rows come first, followed by unlabeled starred rows. Both cursors have six
	 * columns with feed_count last, but the fifth is named sort_order in the first part and
	 * sort_id in the second. Both parts are registered on the same uri.
	 */
	public Cursor getStarredSubscriptionsMerged(ContentResolver resolver, Uri uri) {
		Cursor cursorLabeled = queryFeedCounts(null, null, null, true);
		Cursor cursorUnlabeled = queryUnlabeledCounts(null, true);
		
		cursorLabeled.setNotificationUri(resolver, uri);
		cursorUnlabeled.setNotificationUri(resolver, uri);
		
		Cursor[] cursors = {cursorLabeled, cursorUnlabeled};
		return new MergeCursor(cursors);
	}

		
	public Cursor queryStarredByLabel(Long labelId) {
		return queryFeedCounts(labelId, null, null, true);
	}
	
	/**
	 * The argument is matched against subscription._id, and only feeds whose status equals UNREAD
	 * are counted.
	 */
	public Cursor queryUnreadBySubscription(Long subscriptionId) {
		return queryFeedCounts(null, subscriptionId, AppConstants.UNREAD.toString(), false);
	}
	
	/**
	 * Builds one row per subscription with its feed count, joining feed to subscription only, so
	 * labels play no part. status is pasted unquoted after feed.status=, so it must be a SQL
	 * literal, and null drops the filter. count(DISTINCT feed.feed_id) counts each feed once per
	 * group even if a join repeats it.
	 */
	private Cursor queryFeedCountsByStatus(String status) {

		String groupClause = "GROUP BY ";
		
		String statusClause = "";
		if (null != status) {
			statusClause = " AND feed.status=" + status;
		}
		
		boolean useGoogleCustomSort = false;
		boolean hasSortOrders = SyncProviders.hasSortOrders(context);
		
		// The sort_order column below and the LEFT JOIN on sort_order both depend on hasSortOrders.
		// Both must change together, or the CASE expression names a table the query never joins.
		if (hasSortOrders) useGoogleCustomSort = true;
		
		String sortOrderColumn = "'9999999' AS sort_order, ";
		if (useGoogleCustomSort) {
			sortOrderColumn = "CASE WHEN " + "sort_order" + "." + "sort_order" + " IS NULL THEN '9999999' ELSE " + "sort_order" + "." + "sort_order" + " END AS sort_order, ";
		} 
	
		String selectPrefix = "SELECT subscription._id, " 
				+ "subscription.subscription_id, " 
				+ "subscription.html_url, " 
				+ "subscription.title, " 
				+ sortOrderColumn
				+ "count(DISTINCT feed.feed_id) AS feed_count " 
				+ "FROM feed " 
				+ "JOIN subscription ON subscription.subscription_id=feed.subscription_id ";
				
		String userPrefix = "";
		if (hasSortOrders) {
			userPrefix = "LEFT JOIN sort_order ON subscription.sort_id = sort_order.sort_id ";
		}
				
		String selectSql = 	selectPrefix + userPrefix +
							"WHERE subscription._id IS NOT NULL " + statusClause + " "; 
			
		String groupSql = groupClause + "subscription._id,subscription.subscription_id,subscription.html_url,subscription.title," + "sort_order" + " ";
		
		// Without account sort orders, every sort_order value is the same constant, so title order
		// is used instead.
		String sortOrder = "ORDER BY ";
		if (useGoogleCustomSort) {
			sortOrder += "sort_order";
		} else {
			sortOrder += "subscription.title ASC";
		}
		
		String sql = selectSql + groupSql + sortOrder;
		if (dbHelper == null) open();
		if (database == null) database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);	
		return cursor;
	}
	
	/**
	 * Each non-null filter adds an AND clause. For example, labelId 5, status null and starred
	 * true give WHERE subscription._id IS NOT NULL  AND label._id=5 AND feed.starred=1. labelId
	 * and subscriptionId are matched against the _id columns, not against label_id or
	 * subscription_id. The inner joins through the label tables mean unlabeled items never appear
	 * here; queryUnlabeledCounts returns those.
	 */
	private Cursor queryFeedCounts(Long labelId, Long subscriptionId, String status, boolean starred) {
		
		String selectPrefix = "SELECT ";
		String fromPrefix = "FROM ";
		String selectSuffix = "";
		String groupClause = "GROUP BY ";
		String sortOrderColumn = "'9999999' AS sort_order, ";
		String userPrefix = "";
		String groupPrefix = "";
		
		String labelClause = "";
		if (labelId != null) {
			labelClause = " AND label._id=" + labelId;
		}
		String subscriptionClause = "";
		if (subscriptionId != null) {
			subscriptionClause = " AND subscription._id=" + subscriptionId;
		}
		String statusClause = "";
		if (status != null) {
			statusClause = " AND feed.status=" + status;
		}
		String starredClause = "";
		if (starred) {
			starredClause = " AND feed.starred=1";
		}
		
		boolean useGoogleCustomSort = false;
		boolean hasSortOrders = SyncProviders.hasSortOrders(context);
		LabelType labelType = SyncProviders.getLabelType(context);
		
		if (hasSortOrders) useGoogleCustomSort = true;
		
		if (useGoogleCustomSort) {
			sortOrderColumn = "CASE WHEN " + "sort_order" + "." + "sort_order" + " IS NULL THEN '9999999' ELSE " + "sort_order" + "." + "sort_order" + " END AS sort_order, ";
		} 
	
		String selectSql = selectPrefix + "subscription._id, " 
				+ "subscription.subscription_id, " 
				+ "subscription.html_url, " 
				+ "subscription.title, " 
				+ sortOrderColumn
				+ "count(feed.feed_id) AS feed_count " 
				+ fromPrefix;
	
		// FEED_LABEL accounts attach labels to single feeds through feed_label. Every other label
		// type attaches them to whole subscriptions through subscription_label.
		if (LabelType.FEED_LABEL.equals(labelType)) {
		
			selectSql += "label "
				+ "JOIN feed_label ON label.label_id=feed_label.label_id "
				+ "JOIN feed ON feed_label.feed_id=feed.feed_id "
				+ "JOIN subscription ON subscription.subscription_id=feed.subscription_id ";
			
		} else {
			selectSql += "subscription "
				+ "JOIN subscription_label ON subscription.subscription_id=subscription_label.subscription_id "
				+ "JOIN label ON label.label_id=subscription_label.label_id "
				+ "JOIN feed ON subscription.subscription_id=feed.subscription_id ";
		}
	
		if (hasSortOrders) {
			userPrefix = "LEFT JOIN sort_order ON subscription.sort_id = sort_order.sort_id ";
		}
		
		selectSql += userPrefix + 
					"WHERE subscription._id IS NOT NULL " + labelClause + subscriptionClause +
					statusClause + starredClause + " ";
				
		groupPrefix = groupClause + "subscription._id,subscription.subscription_id,subscription.html_url,subscription.title," + "sort_order" + " ";

		String sortOrder = "ORDER BY ";
		if (useGoogleCustomSort) {
			sortOrder += "sort_order";
		} else {
			sortOrder += "subscription.title ASC";
		}
		
		String sql = selectSql + groupPrefix + selectSuffix + sortOrder;
		if (dbHelper == null) open();
		if (database == null) database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);	
		return cursor;		
	}
	
	/**
	 * Counts unlabeled items only. status narrows the result only when it equals the text of READ
	 * or UNREAD.
	 */
	public Cursor queryByStatus(String status) {
		return queryUnlabeledCounts(status, false);
	}
	

	
	public Cursor queryStarred() {
		return queryUnlabeledCounts(null, true);
	}
	
	
	// Counts feeds of subscriptions that carry no label
	private Cursor queryUnlabeledCounts(String status, boolean starred) {
		LabelType labelType = SyncProviders.getLabelType(context);
		
		String whereStatusClause = "WHERE 1";	
		// starred takes precedence over status. Only the strings of READ and UNREAD are
		// recognised as status values; any other status filters nothing.
		if (starred) {
			whereStatusClause = "WHERE feed.starred = 1";
		} else if (AppConstants.READ.toString().equals(status)) {
			whereStatusClause = "WHERE feed.status = " + AppConstants.READ ;
		} else if (AppConstants.UNREAD.toString().equals(status)) {
			whereStatusClause = "WHERE feed.status = " + AppConstants.UNREAD;
		} 
			

		String selectWithFeedLabel = "SELECT subscription._id, subscription.subscription_id, " + 
				 "subscription.html_url, subscription.title, subscription.sort_id, count(feed.feed_id) AS feed_count FROM feed " +
				 "JOIN subscription ON feed.subscription_id = subscription.subscription_id " +
				 "LEFT JOIN feed_label ON feed.feed_id = feed_label.feed_id ";
		String whereSelectClause = "";
        String selectWithSubscriptionLabel = "SELECT subscription._id, subscription.subscription_id, " + 
				 "subscription.html_url, subscription.title, subscription.sort_id, count(feed.feed_id) AS feed_count FROM feed " +
				 "JOIN subscription ON feed.subscription_id = subscription.subscription_id " +
				 "LEFT JOIN subscription_label ON subscription.subscription_id = subscription_label.subscription_id ";
		
		// A LEFT JOIN followed by label_id IS NULL keeps only rows with no matching label. With
		// FEED_LABEL these are feeds that have no feed_label row; otherwise they are all feeds of
		// subscriptions that have no subscription_label row. With no filters, the clause reads
		// WHERE 1 AND feed_label.label_id IS NULL.
		if (LabelType.FEED_LABEL.equals(labelType)) {
			whereSelectClause = whereStatusClause + " AND feed_label.label_id IS NULL";
		} else {
			whereSelectClause = whereStatusClause + " AND subscription_label.label_id IS NULL";
		}

		String selectSql = selectWithFeedLabel;
		if (!LabelType.FEED_LABEL.equals(labelType)) {
			selectSql = selectWithSubscriptionLabel;
		}
		
		// No ORDER BY follows, so row order is left to SQLite, and the fifth column is sort_id
		// rather than the sort_order alias that the other builders produce.
		String groupSql = " GROUP BY subscription._id, subscription.subscription_id, subscription.html_url, subscription.title, subscription.sort_id";
		
		String sql = selectSql + whereSelectClause + groupSql;
		if (dbHelper == null) open();
		if (database == null) database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// Unlike queryFeedCounts and queryFeedCountsByStatus, this builder positions the cursor on
		// its first row before returning it.
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * An aggregate without GROUP BY always yields exactly one row. When no unread feed matches,
	 * feed_count is 0 and the other columns are NULL. The argument is compared with
	 * subscription._id; null becomes =null, which matches nothing.
	 */
	public Cursor queryUnreadCountForSubscription(Long subscription_id) {
		String sql = "SELECT "   
				+ "subscription._id"
				+ ", "
				+ "subscription.subscription_id"
				+ ", "
				+ "subscription.title"
				+ ", "
				+ "count("
				+ "feed.feed_id"
				+ ") AS "
				+ "feed_count "
				+ "FROM "
				+ "feed"
				+ " JOIN " + "subscription" + " ON "
				+ "feed.subscription_id"
				+ " = "
				+ "subscription.subscription_id"
				+ " WHERE "
				+ "feed.status"
				+ "="
				+ AppConstants.UNREAD+ " AND " + "subscription._id="+subscription_id;
		if (dbHelper == null) open();
		if (database == null) database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}
		
	/**
	 * Keeps only subscriptions whose subscription_id is in subscriptionIds. Label links go first,
	 * through a separately opened SubscriptionLabelStore using the same quoted list. Its false
	 * result is not checked, so the subscription delete runs even if that step failed. A null or
	 * empty array yields NOT IN (), which removes every subscription and every link.
	 */
	public boolean removeSubscriptionsNotIn(String[] subscriptionIds) {
		try {
			String selectionStr = buildQuotedList(subscriptionIds);
			
			//First delete any labels
			SubscriptionLabelStore labelStore = new SubscriptionLabelStore(context);
			labelStore.open();
			labelStore.deleteSubscriptionLabelsNotIn(selectionStr);
			labelStore.close();
			
			String sql = "DELETE" + " FROM " + "subscription" + " " + 
						 "WHERE " + "subscription_id" + " NOT IN (" + selectionStr + ")";
			database.execSQL(sql);
		} catch (SQLException ex) {
			Logger.logError(SubscriptionStore.class, ServiceNames.databaseServiceName, "Cannot remove subscriptions : " + ex.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Each value is single-quoted by DatabaseUtils.sqlEscapeString, which doubles inner quotes,
	 * and the values are joined with commas: {"a", "b'c"} becomes 'a','b''c'. A null or empty
	 * array gives an empty string.
	 */
	private static String buildQuotedList(String[] values) {
		StringBuilder builder = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) builder.append(",");
				builder.append(DatabaseUtils.sqlEscapeString(values[i]));
			}
		}
		return builder.toString();
	}
	
	/**
	 * Only subscription rows are removed; subscription_label rows stay unless
	 * deleteAllSubscriptionLabels is also called.
	 */
	public boolean deleteAllSubscriptions() {
		try {
			String sql = "DELETE FROM " + "subscription";
			database.execSQL(sql);
		} catch (SQLException ex) {
			Logger.logError(SubscriptionStore.class, ServiceNames.databaseServiceName, "Cannot remove subscriptions : " + ex.getMessage());
			return false;
		}
		
		return true;
	}


}
