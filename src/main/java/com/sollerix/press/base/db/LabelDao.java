/*
 * Supplies label cursors for the label list, each row carrying an article count and a subscription
 * count, and deletes labels in bulk. The counted views go through buildLabelQuery. It assembles
 * SQL from the account type, the sync provider's label type, sort-order support and header names.
 * It either unions an All row and optional header and spark rows with the per-label rows, or
 * returns the per-label rows alone. The uniqueness checks use the per-label form and test for
 * exactly one row.
 */
package com.sollerix.press.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;

public class LabelDao extends DataStore {
	private final static String LABEL_TABLE = "label";
	
	public LabelDao(Context context) {
		super(context);
	}
	
	/**
	 * Returns only rows whose type is 'label', ordered by name. This cursor is not moved to its
	 * first row.
	 */
	public Cursor getAllLabels() {
		return database.query(LABEL_TABLE, ColumnProjections.labelColumns, "label.type= 'label'",
				null, null, null, "name ASC");
		}
	
	public Cursor getLabelByLabelId(String labelId) {
		Cursor c = database.query(LABEL_TABLE, ColumnProjections.labelColumns, "label_id=?",
			new String[] { labelId }, null, null, null);
		
		if (c != null)
			c.moveToFirst();
		
		return c;
		}
		
	/**
	 * A null rowId throws NullPointerException at toString.
	 */
	public Cursor getLabelById(Long rowId) {
		Cursor c = database.query(LABEL_TABLE, ColumnProjections.labelColumns, "_id=?",
			new String[] { rowId.toString() }, null, null, null);
		
		if (c != null)
			c.moveToFirst();
		
		return c;
		}
		
	/**
	 * Not filtered by status or star; the All row and the extra rows are unioned in.
	 */
	public Cursor getAllFeedLabels() {
		Cursor c = buildLabelQuery(null, false, null, true);
		if (c != null)
			c.moveToFirst();
		
		return c;
		}
	
	/**
	 * Get all feed-related labels in the database.
	 * 
	 * @param statusView - The status of the articles to count (read, unread, or all)
	 * @return A Cursor with the labels
	 */
	public Cursor getFeedLabels(String statusView) {
		Cursor c = buildLabelQuery(statusView, false, null, true);
		if (c != null)
			c.moveToFirst();
		
		return c;
		}
	
	/**
	 * Counts only starred articles, and the All row is titled "All Starred".
	 */
	public Cursor getStarredLabels() {
		Cursor c = buildLabelQuery(null, true, null, true);
		if (c != null)
			c.moveToFirst();
		
		return c;
		}
	
	/**
	 * True only when the per-label query restricted to rowId returns exactly one row; a null
	 * cursor gives false. name is passed in the status position of buildLabelQuery.
	 */
	public boolean isLabelUnique(String name, Long rowId) {
		boolean unique = false;
		
		Cursor c = buildLabelQuery(name, false, rowId, false);
		if (c != null) {
			unique = (c.getCount() == 1);
			c.close();
		}		
		
		return unique;
		}
	
	public boolean isStarredLabelUnique(Long rowId) {
		boolean unique = false;
		
		Cursor c = buildLabelQuery(null, true, rowId, false);
		if (c != null) {
			unique = (c.getCount() == 1);
			c.close();
		}		
		
		return unique;
		}
	
	/**
	 * Query the database for the labels together with their article and subscription counts.
	 *
	 * @param status - String indicating the status of articles to count: read, unread, or anything else for all.
	 * @param starred - Boolean indicating whether only starred articles are counted.
	 * @param rowId - Long indicating the row id of the label to query; 0 selects articles without a label,
	 * null selects all labels.
	 * @param returnAll - If true, the "All" row, the header name rows and the spark row are added to the
	 * label rows by a union.  If false, only the label rows are queried.
	 * @return A Cursor with the labels, moved to its first row.
	 */
	private Cursor buildLabelQuery(String status, boolean starred, Long rowId, boolean returnAll) {
	
		// Sets the All row's title. Starred wins over status, and only the AppConstants strings
		// choose Read or Unread, while the filter below also accepts the literal words read and
		// unread.
		String allLabelsString = "All Feeds";
		if (starred) {
			allLabelsString = "All Starred";
			}
		else if (AppConstants.READ.toString().equals(status)) {
			allLabelsString = "All Read";
			}
		else if (AppConstants.UNREAD.toString().equals(status)) {
			allLabelsString = "All Unread";
			}
	
		// Start building the queries.  First, a query for the All row in the list of labels.
		String allFeedsQuery = "";
		String allFeedsQueryStatus;
	
		if (starred) {
			allFeedsQueryStatus = "WHERE feed.starred = 1";
			}
		else if (AppConstants.READ.toString().equals(status) || "read".equals(status)) {
			allFeedsQueryStatus = "WHERE feed.status = " + AppConstants.READ;
			}
		else if (AppConstants.UNREAD.toString().equals(status) || "unread".equals(status)) {
			allFeedsQueryStatus = "WHERE feed.status = " + AppConstants.UNREAD;
			}
		else {
			allFeedsQueryStatus = "";
			}
		
		// whereOrAnd records whether a WHERE has been written yet. Example: status unread and
		// rowId 5 give "WHERE feed.status = <unread> AND label._id = 5", and a later spark filter
		// is also joined with AND.
		String whereOrAnd = "WHERE ";
		if (!allFeedsQueryStatus.equals(""))
			whereOrAnd = " AND ";
	
		String allFeedsQueryWhere = "";
		if (rowId != null) {
			// Row id 0 selects articles without a label, since the left joins leave label._id NULL
			// for them.
			if (rowId == 0)
				allFeedsQueryWhere = whereOrAnd + "label._id IS NULL";
			else
				allFeedsQueryWhere = whereOrAnd + "label._id = " + rowId;
			whereOrAnd = " AND ";
			}
	
		String allFeedsQuerySpark = "";
		// For a Fever account, articles marked as spark are excluded. This fragment is appended
		// only to the per-label query, not to the All row.
		if (PressPreferences.getCurrentAccount(context).equals(ServiceType.FEVER)) {
			allFeedsQuerySpark = whereOrAnd + "feed.is_spark=" + AppConstants.NOT_SPARK;
			}
		
		// Every SELECT adds the optional sort_id column under this same flag, because a union
		// needs equal column counts.
		boolean hasSortOrders = SyncProviders.hasSortOrders(context);
	
		// The All row has _id -1 and a NULL label_id. It counts every article that passes the
		// status filter.
		allFeedsQuery = "SELECT -1 AS _id, NULL AS label_id, '" + allLabelsString + "' AS " + 
		"name, " + Label.ALL_SORT_PRIORITY + " AS sort_priority, " +
		(hasSortOrders ? "-1 AS sort_id, " : "") + "COUNT(feed.feed_id) AS feed_count, " +
		"0 AS subscription_count FROM feed JOIN subscription" +
		" ON feed.subscription_id = subscription.subscription_id " + allFeedsQueryStatus;
		
		String headerNamesQuery = "";
		String[] headerNames = SyncProviders.getHeaderNames(context);
		if (AppConstants.UNREAD.toString().equals(status) && (headerNames.length > 0)) {
			String names = "";
			for (String name : headerNames) {
				names += "'" + name + "',";
				}
			
			// Drops the trailing comma: names A and B build "'A','B'," and become "'A','B'".
			// Header rows carry zero counts and appear only in the unread view.
			names = names.substring(0, names.length() - 1);
			
			headerNamesQuery = "SELECT label._id, " +
				"label.label_id, " +
				"label.name, " +
				"label.sort_priority, " + 
				(hasSortOrders ? "-1 AS sort_id, " : "") +
				"0 AS feed_count, " +
				"0 AS subscription_count " +
				"FROM label " +
				"WHERE name IN (" + names + ")"; 
				}
		
		String sparkQuery = "";
		if (PressPreferences.getCurrentAccount(context).equals(ServiceType.FEVER) && PressPreferences.isFeverSyncSparks(context)) {
			sparkQuery = "SELECT label._id, " +
			"label.label_id, " +
			"label.name, " +
			"label.sort_priority, " +
			(hasSortOrders ? "-1 AS sort_id, " : "") +
			"COUNT(DISTINCT feed.feed_id) AS feed_count, " +
			"COUNT(DISTINCT feed.subscription_id) AS subscription_count " +
			"FROM label, feed " +
			allFeedsQueryStatus +  " " +
			(allFeedsQueryStatus.equals("") ? "WHERE " : "AND ") + "label.label_id = '" +
				"fever/label/spark' " +
			"AND feed.is_spark = 1";
			
			// Runs the spark query once as a probe. The aggregate returns one row even with no
			// matches, and label_id comes back NULL when no spark label row exists; in that case
			// the spark row is left out of the union.
			Cursor c = database.rawQuery(sparkQuery, null);
			c.moveToFirst();
			
			if ((c.getColumnIndex("label_id") < 0) ||
				(c.getString(c.getColumnIndex("label_id")) == null)) {
				sparkQuery = "";
				}
				
			c.close();
			}
		
		String labelQuery = "";
		LabelType labelType = SyncProviders.getLabelType(context);
		
		// With feed labels, articles link to labels through feed_label. Otherwise subscriptions
		// link through subscription_label, and the subscription count falls back to the articles'
		// distinct subscriptions when no links exist.
		if (LabelType.FEED_LABEL.equals(labelType)) {
			labelQuery = "SELECT label._id, " +
				"label.label_id, " +
				"label.name, " +
				"CASE WHEN label.label_id IS NULL THEN " + Label.UNLABELED_SORT_PRIORITY + " " +
					"ELSE label.sort_priority " +
					"END AS sort_priority, " +
				(hasSortOrders ? 
					"CASE WHEN sort_order.sort_order IS NULL THEN '9999999' " +
					"ELSE sort_order.sort_order END AS sort_id, " : "") +
				"COUNT(feed.feed_id) AS feed_count, " +
				"COUNT(DISTINCT feed.subscription_id) AS subscription_count " +
				"FROM feed" +  
					" JOIN subscription" + 
					" ON feed.subscription_id = subscription.subscription_id " +
				"LEFT JOIN feed_label" +
					" ON feed.feed_id = feed_label.feed_id " +
				"LEFT JOIN label " +
					"ON feed_label.label_id = label.label_id "; 
	 		}
		else {
			labelQuery = "SELECT label._id, " +
				"label.label_id, " +
				"label.name, " +
				"CASE WHEN label.label_id IS NULL THEN " + Label.UNLABELED_SORT_PRIORITY + " " +
				"ELSE label.sort_priority " +
				"END AS sort_priority, " +
				(hasSortOrders ? 
						"CASE WHEN sort_order.sort_order IS NULL THEN '9999999' " +
						"ELSE sort_order.sort_order END AS sort_id, " : "") +
				"COUNT(feed.feed_id) AS feed_count, " +
				"CASE WHEN COUNT(DISTINCT subscription_label.subscription_id)" +
					" = 0 THEN COUNT(DISTINCT feed.subscription_id) " + 
					"ELSE COUNT(DISTINCT subscription_label.subscription_id) " +
				"END AS subscription_count " +
				"FROM feed" +  
				" JOIN subscription" + 
				" ON feed.subscription_id = subscription.subscription_id " +
				"LEFT JOIN subscription_label" +
				" ON feed.subscription_id = subscription_label.subscription_id " +
				"LEFT JOIN label " +
				"ON subscription_label.label_id = label.label_id ";
			}
		
		// Grouping by label gives one row per label, plus one NULL-label row for unlabeled
		// articles that takes UNLABELED_SORT_PRIORITY. Rows without a sort order get sort_id
		// '9999999'.
		labelQuery = labelQuery + 
			(hasSortOrders ? "LEFT JOIN sort_order" + 
			" ON label.sort_id = sort_order.sort_id " : "") +
			allFeedsQueryStatus + " " +
			allFeedsQueryWhere + " " +
			allFeedsQuerySpark + " " +
			"GROUP BY label._id, " +
				"label.label_id, " +
				"label.name" +
					(hasSortOrders ? ", sort_order.sort_order" : "") + " " +
			"ORDER BY sort_priority, " + (hasSortOrders ? 
				"sort_id" : "name ASC");
		
		// Opens the store if needed before running the union or the per-label query.
		if (dbHelper == null) {
			open();
			}
		
		if (database == null) {
			database = dbHelper.getWritableDatabase();
			}
		
		Cursor c = null;
		
		if (returnAll) {
			ArrayList<String> queries = new ArrayList<String>();
			queries.add(allFeedsQuery);
			
			if (headerNamesQuery != "")
				queries.add(headerNamesQuery);
			if (sparkQuery != "")
				queries.add(sparkQuery);
				
			// The per-label query goes last because its ORDER BY ends the compound statement. In
			// SQLite that ORDER BY sorts the whole union, by sort_priority then sort_id or name.
			queries.add(labelQuery);
			
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			String query = queryBuilder.buildUnionQuery(queries.toArray(new String[queries.size()]), null, null);
			c = database.rawQuery(query, null);
			}
		else {
			c = database.rawQuery(labelQuery, null);
			}

		if (c != null)
			c.moveToFirst();
		
		return c;
		}
	
	/**
	 * Deletes subscription-label links for labels outside labelIds, then the label rows
	 * themselves. Only SQLException is caught. If the second delete fails, the links are already
	 * gone and false is returned.
	 */
	public boolean removeLabelsNotIn(String[] labelIds) {
		boolean success = false;
		
		try {
			String inString = AppUtils.buildSelectionString(context, labelIds);
			SubscriptionLabelStore subscriptionLabelStore = new SubscriptionLabelStore(context);
			subscriptionLabelStore.open();
			subscriptionLabelStore.deleteLabelsNotIn(inString);
			subscriptionLabelStore.close();
			
			database.execSQL("DELETE FROM " + LABEL_TABLE + " WHERE label_id NOT IN (" + inString + ")");
			success = true;
			}
		catch (SQLException e) {
			Logger.logError(LabelDao.class, ServiceNames.databaseServiceName, "Cannot remove Labels : "
					+ e.getMessage());
			}
		
		return success;
		}
	
	/**
	 * Deletes every label row; the link tables are not touched here. Logs and returns false on
	 * SQLException.
	 */
	public boolean removeAllLabels() {
		boolean success = false;
		
		try {
			database.execSQL("DELETE FROM " + LABEL_TABLE);
			success = true;
			}
		catch (SQLException e) {
			Logger.logError(LabelDao.class, ServiceNames.databaseServiceName, "Cannot remove Labels : "
					+ e.getMessage());
			}
		
		return success;
		}
	}
