/*
 * Every query returns an open Cursor for the caller to close, except getUnreadCount, which closes
 * its own. Display queries join feed to subscription for its title; page queries return only
 * feed_id with the two sort columns, filtered by read state and ordered by the article order
 * preference. Label filtering goes through labelJoin, which picks feed_label or subscription_label
 * from the account's label type. The update methods take a synced flag, so one call both changes a
 * value and records whether the service already has it.
 */
package com.sollerix.press.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.LabelType;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles (table feed). status is read 1 / unread 0, starred 1 / 0. status_synced and
 * starred_synced are 1 when the service has the value and 0 for a local change not yet sent:
 * the sync leaves such rows alone and OfflineSyncer sends them. Methods taking an id selection
 * expect a quoted comma list of feed_id values (AppUtils.buildSelectionString).
 */
public class FeedStore extends DataStore {

	private static final String FEED_PROJECTION = "feed._id, feed.feed_id, feed.subscription_id, feed.title, feed.content, "
			+ "feed.content_summary, feed.text_direction, feed.author, subscription.title AS subscription_title, "
			+ "feed.published, feed.timestamp_usec, feed.display_timestamp, feed.starred, feed.status, feed.link, feed.is_spark";

	private static final String WIDGET_PROJECTION = "feed._id, feed.feed_id, feed.title, feed.content_summary AS summary, "
			+ "feed.display_timestamp, subscription.title AS subscription_title";

	public FeedStore(Context context) {
		super(context);
	}

	// provider

	public Cursor queryAllFeeds() {
		return queryFeedsWhere(null);
	}

	/** Articles with their subscription title; selection as given by the caller (e.g. "feed._id=5"). */
	public Cursor queryFeedsWhere(String selection) {
		// The LEFT JOIN keeps articles whose subscription row is missing, with a null
		// subscription_title; the widget queries use an inner JOIN and drop them.
		String sql = "SELECT " + FEED_PROJECTION + " FROM feed LEFT JOIN subscription ON feed.subscription_id=subscription.subscription_id";
		// A null or empty selection gives every article; the selection text goes into the SQL as
		// is, with no arguments.
		if (selection != null && selection.length() > 0) {
			sql += " WHERE " + selection;
		}
		return database.rawQuery(sql + " ORDER BY feed.display_timestamp DESC", null);
	}

	/** One row, column feed_count: the unread articles. */
	public Cursor queryUnreadCount() {
		return database.rawQuery("SELECT count(feed._id) AS feed_count FROM feed WHERE feed.status=?",
				new String[] { AppConstants.UNREAD.toString() });
	}

	/** One row, column feed_count: the unread articles under the label with this _id. */
	public Cursor queryUnreadCountByLabel(Long labelId) {
		// DISTINCT feed_id counts an article once even if the label join yields it on several
		// rows; labelId must not be null, as toString is called on it.
		return database.rawQuery("SELECT count(DISTINCT feed.feed_id) AS feed_count FROM feed " + labelJoin()
				+ " WHERE feed.status=? AND label._id=?", new String[] { AppConstants.UNREAD.toString(), labelId.toString() });
	}

	public int getUnreadCount() {
		Cursor cursor = queryUnreadCount();
		// An empty cursor counts as 0.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/** Newest unread articles for the large widget. */
	public Cursor queryWidgetFeeds() {
		// At most AppConstants.maxCacheItems rows: with 50, the newest 50 unread articles.
		return database.rawQuery("SELECT " + WIDGET_PROJECTION + " FROM feed JOIN subscription ON feed.subscription_id=subscription.subscription_id"
				+ " WHERE feed.status=? ORDER BY feed.display_timestamp DESC LIMIT ?",
				new String[] { AppConstants.UNREAD.toString(), String.valueOf(AppConstants.maxCacheItems) });
	}

	public Cursor queryWidgetFeedsByLabel(Long labelId) {
		// DISTINCT over all widget columns drops repeats the label join can produce.
		return database.rawQuery("SELECT DISTINCT " + WIDGET_PROJECTION + " FROM feed JOIN subscription ON feed.subscription_id=subscription.subscription_id "
				+ labelJoin() + " WHERE feed.status=? AND label._id=? ORDER BY feed.display_timestamp DESC LIMIT ?",
				new String[] { AppConstants.UNREAD.toString(), labelId.toString(), String.valueOf(AppConstants.maxCacheItems) });
	}

	/** subscriptionId is subscription._id. */
	public Cursor queryWidgetFeedsBySubscription(Long subscriptionId) {
		return database.rawQuery("SELECT " + WIDGET_PROJECTION + " FROM feed JOIN subscription ON feed.subscription_id=subscription.subscription_id"
				+ " WHERE feed.status=? AND subscription._id=? ORDER BY feed.display_timestamp DESC LIMIT ?",
				new String[] { AppConstants.UNREAD.toString(), subscriptionId.toString(), String.valueOf(AppConstants.maxCacheItems) });
	}

	// reading-list pages (column feed_id, in the article order preference)

	/** Articles of the subscription folderId (service id) that carry the label labelId (_id). */
	public Cursor queryFeedPage(String labelId, String folderId, String readFilter, int limit, int offset) {
		// Arguments follow the placeholders in order, labelId then folderId; queryPage appends the
		// filter value, limit and offset.
		return queryPage(labelJoin(), "label._id=? AND feed.subscription_id=?", new String[] { labelId, folderId }, readFilter, limit, offset);
	}

	public Cursor queryFeedPageForSubscription(String folderId, String readFilter, int limit, int offset) {
		return queryPage("", "feed.subscription_id=?", new String[] { folderId }, readFilter, limit, offset);
	}

	public Cursor queryUnlabeledFeedPage(String readFilter, int limit, int offset) {
		// With per-article labels, unlabeled means the article has no feed_label row; otherwise it
		// means the article's subscription has no subscription_label row.
		String where = LabelType.FEED_LABEL.equals(SyncProviders.getLabelType(context))
				? "feed.feed_id NOT IN (SELECT feed_id FROM feed_label)"
				: "feed.subscription_id NOT IN (SELECT subscription_id FROM subscription_label)";
		return queryPage("", where, new String[0], readFilter, limit, offset);
	}

	public Cursor queryFeedPageForLabel(String labelId, String readFilter, int limit, int offset) {
		return queryPage(labelJoin(), "label._id=?", new String[] { labelId }, readFilter, limit, offset);
	}

	public Cursor queryAllFeedPage(String readFilter, int limit, int offset) {
		// "1" is always true, so the " AND filter" that queryPage appends still forms valid SQL.
		return queryPage("", "1", new String[0], readFilter, limit, offset);
	}

	/** readFilter "starred", "read" or (anything else) unread. */
	private Cursor queryPage(String joins, String where, String[] whereArgs, String readFilter, int limit, int offset) {
		String filter;
		String filterValue;
		if ("starred".equals(readFilter)) {
			filter = "feed.starred=?";
			filterValue = AppConstants.STARRED.toString();
		} else if ("read".equals(readFilter)) {
			filter = "feed.status=?";
			filterValue = AppConstants.READ.toString();
		} else {
			filter = "feed.status=?";
			filterValue = AppConstants.UNREAD.toString();
		}
		// The preference text goes into ORDER BY for both columns, so published breaks ties on
		// display_timestamp in the same direction.
		String order = PressPreferences.getArticleOrder(context);
		String sql = "SELECT DISTINCT feed.feed_id, feed.display_timestamp, feed.published FROM feed " + joins
				+ " WHERE " + where + " AND " + filter
				+ " ORDER BY feed.display_timestamp " + order + ", feed.published " + order + " LIMIT ? OFFSET ?";
		// Example: queryFeedPage("3", "s1", "read", 20, 40) binds ["3", "s1", READ, "20", "40"]
		// and returns rows 41 to 60 of the ordering.
		String[] args = new String[whereArgs.length + 3];
		System.arraycopy(whereArgs, 0, args, 0, whereArgs.length);
		args[whereArgs.length] = filterValue;
		args[whereArgs.length + 1] = String.valueOf(limit);
		args[whereArgs.length + 2] = String.valueOf(offset);
		return database.rawQuery(sql, args);
	}

	/** Joins label to feed through feed_label or subscription_label, as the account labels. */
	private String labelJoin() {
		// Both joins match on label.label_id, while callers filter on label._id, the local row id.
		if (LabelType.FEED_LABEL.equals(SyncProviders.getLabelType(context))) {
			return "JOIN feed_label ON feed.feed_id=feed_label.feed_id JOIN label ON label.label_id=feed_label.label_id";
		}
		return "JOIN subscription_label ON feed.subscription_id=subscription_label.subscription_id JOIN label ON label.label_id=subscription_label.label_id";
	}

	// image cache

	public void resetImagesCached() {
		ContentValues values = new ContentValues();
		values.put("images_cached", AppConstants.intZero1);
		// No where clause: every article is updated, whatever its current value.
		database.update("feed", values, null, null);
	}

	/** _id and content of unread and/or starred articles whose images are not cached yet. */
	public Cursor queryFeedsNeedingImages(boolean unread, boolean starred) {
		// "0" is false in SQLite, so with both flags off the query returns nothing.
		String which = "0";
		List<String> args = new ArrayList<String>();
		if (unread) {
			which = "status=?";
			args.add(AppConstants.UNREAD.toString());
		}
		if (starred) {
			// With both flags the condition becomes (status=? OR starred=?) with args [UNREAD,
			// STARRED] in placeholder order; starred alone gives [STARRED].
			which = unread ? "(status=? OR starred=?)" : "starred=?";
			args.add(AppConstants.STARRED.toString());
		}
		return database.rawQuery("SELECT _id, content FROM feed WHERE images_cached=0 AND " + which + " ORDER BY display_timestamp DESC",
				args.toArray(new String[args.size()]));
	}

	/** rowIds: comma-joined feed._id values. */
	public void markImagesCached(String rowIds, boolean cached) {
		// rowIds goes straight into IN (...); cached maps to 1 or 0.
		database.execSQL("UPDATE feed SET images_cached=? WHERE _id IN (" + rowIds + ")", new Object[] { cached ? 1 : 0 });
	}

	// local and server state

	/** Sets status for the given ids; synced tells whether the service already has it. */
	public void updateStatus(String idSelection, Integer status, boolean synced) {
		// synced false stores status_synced 0, which queryFeedIdsByStatus(status, false) later
		// returns for sending.
		database.execSQL("UPDATE feed SET status=?, status_synced=? WHERE feed_id IN (" + idSelection + ")",
				new Object[] { status, synced ? 1 : 0 });
	}

	public void updateStarred(String idSelection, Integer starred, boolean synced) {
		// Same as updateStatus, for starred and starred_synced.
		database.execSQL("UPDATE feed SET starred=?, starred_synced=? WHERE feed_id IN (" + idSelection + ")",
				new Object[] { starred, synced ? 1 : 0 });
	}

	/** Synced articles with status from that are NOT in the selection get status to. */
	public void updateStatusExcept(String idSelection, Integer from, Integer to, boolean synced) {
		// Example: with 'a','b' as the service's unread set, updateStatusExcept("'a','b'", UNREAD,
		// READ, true) marks every other synced unread article read, while rows with status_synced
		// 0 stay as they are.
		database.execSQL("UPDATE feed SET status=?, status_synced=? WHERE status=? AND status_synced=1 AND feed_id NOT IN (" + idSelection + ")",
				new Object[] { to, synced ? 1 : 0, from });
	}

	/** Synced articles with status from that ARE in the selection get status to. */
	public void updateStatusWhere(String idSelection, Integer from, Integer to, boolean synced) {
		// Only rows that are already at from and synced change; the rest of the selection keeps
		// its status.
		database.execSQL("UPDATE feed SET status=?, status_synced=? WHERE status=? AND status_synced=1 AND feed_id IN (" + idSelection + ")",
				new Object[] { to, synced ? 1 : 0, from });
	}

	/** The service's status for changed articles; local changes not yet sent are kept. */
	public void updateStatusIfChanged(String idSelection, Integer status) {
		// Rows already at the value are skipped, and status_synced is never written, so the
		// changed rows keep status_synced 1.
		database.execSQL("UPDATE feed SET status=? WHERE status<>? AND status_synced=1 AND feed_id IN (" + idSelection + ")",
				new Object[] { status, status });
	}

	/** Only the given articles are starred (local unsent star changes are kept). */
	public void setStarredOnly(String idSelection) {
		// Two passes over disjoint sets: listed synced rows are starred, then every other synced
		// starred row is unstarred; rows with starred_synced 0 are skipped by both.
		database.execSQL("UPDATE feed SET starred=? WHERE starred_synced=1 AND feed_id IN (" + idSelection + ")",
				new Object[] { AppConstants.STARRED });
		database.execSQL("UPDATE feed SET starred=? WHERE starred=? AND starred_synced=1 AND feed_id NOT IN (" + idSelection + ")",
				new Object[] { AppConstants.UNSTARRED, AppConstants.STARRED });
	}

	/** One row, column id_list: the stored ones of the given ids, space-separated (null if none). */
	public Cursor queryFeedIdList(String idSelection) {
		// An aggregate always yields one row; GROUP_CONCAT is null when none of the listed ids is
		// stored.
		return database.rawQuery("SELECT GROUP_CONCAT(feed_id, ' ') AS id_list FROM feed WHERE feed_id IN (" + idSelection + ")", null);
	}

	/**
	 * Marks the reading-list articles up to and including lastFeedId (it and every older one) as
	 * status, and returns their quoted ids (null when none changed) for markStatusSynced.
	 */
	public String updateStatusAndGetIds(Integer status, String lastFeedId, boolean synced) {
		String ids = null;
		// quote() makes each id an SQL literal, so the returned string fits straight into IN
		// (...).
		Cursor cursor = database.rawQuery("SELECT GROUP_CONCAT(quote(feed.feed_id), ',') AS id_list FROM feed"
				+ " JOIN feed_reading_list ON feed.feed_id=feed_reading_list.feed_id, feed AS last"
				+ " WHERE last.feed_id=? AND feed.status<>? AND (feed.display_timestamp<last.display_timestamp"
				+ " OR (feed.display_timestamp=last.display_timestamp AND feed.published<=last.published))",
				new String[] { lastFeedId, status.toString() });
		// Example: if last has display_timestamp 100 and published 50, rows at 100/40 or 90/70 are
		// included and 100/60 is not, and last matches itself through published<=. Rows already at
		// status are left out, so ids lists only changes. An unknown lastFeedId matches nothing
		// and gives null.
		if (cursor.moveToFirst()) {
			ids = cursor.getString(0);
		}
		cursor.close();
		if (ids != null) {
			// Skipped on null, so no UPDATE runs when nothing matched.
			updateStatus(ids, status, synced);
		}
		return ids;
	}

	public void markStatusSynced(String idSelection) {
		// Only status_synced changes; status keeps its value.
		database.execSQL("UPDATE feed SET status_synced=1 WHERE feed_id IN (" + idSelection + ")");
	}

	/** feed_id of articles with this status; synced false gives the local changes still to send. */
	public Cursor queryFeedIdsByStatus(Integer status, boolean synced) {
		// Example: (READ, false) gives the articles read locally and not yet sent.
		return database.rawQuery("SELECT feed_id FROM feed WHERE status=? AND status_synced=?",
				new String[] { status.toString(), synced ? "1" : "0" });
	}

	public Cursor queryFeedIdsByStarred(Integer starred, boolean synced) {
		return database.rawQuery("SELECT feed_id FROM feed WHERE starred=? AND starred_synced=?",
				new String[] { starred.toString(), synced ? "1" : "0" });
	}

	/**
	 * Deletes synced articles older than the sync window: unstarred ones before the unread cutoff,
	 * starred ones before the starred cutoff (none when it has no limit). Returns the count.
	 */
	public int deleteExpiredFeeds() {
		int deleted = 0;
		// A null cutoff means no limit and skips that delete.
		Long unreadCutoff = AppUtils.getCutoffTime(context, "unread", false);
		Long starredCutoff = AppUtils.getCutoffTime(context, "starred", false);
		if (unreadCutoff != null) {
			// Both synced flags must be 1, so an article with an unsent change is kept until it
			// has been sent and marked synced.
			deleted += database.delete("feed", "starred=? AND status_synced=1 AND starred_synced=1 AND display_timestamp<?",
					new String[] { AppConstants.UNSTARRED.toString(), unreadCutoff.toString() });
		}
		if (starredCutoff != null) {
			deleted += database.delete("feed", "starred=? AND status_synced=1 AND starred_synced=1 AND display_timestamp<?",
					new String[] { AppConstants.STARRED.toString(), starredCutoff.toString() });
		}
		return deleted;
	}

	/** Removes every article and its label links (sign-out). */
	public void deleteAllFeeds() {
		// Link rows go first, then the articles; subscription_label rows are not touched here.
		database.delete("feed_label", null, null);
		database.delete("feed", null, null);
	}
}
