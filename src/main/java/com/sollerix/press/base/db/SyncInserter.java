/*
 * Writes data fetched during sync into SQLite tables: labels, subscriptions, feed entries, label
 * links, hot links and a reading-order list. Each method opens a DatabaseUtils.InsertHelper on one
 * table, looks up its column indexes once and begins a transaction. For every input item it calls
 * prepareForInsert, binds the values and executes, then marks the transaction successful, ends it
 * and closes the helper. The methods share no state, and the caller owns the database and the
 * inputs. insertSubscriptions and insertFeedEntries update rows that are already stored instead of
 * only inserting.
 */
package com.sollerix.press.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.fever.model.HotLink;
import com.sollerix.press.base.auth.Credentials;
import com.sollerix.press.base.auth.Feed;
import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.auth.Subscription;
import com.sollerix.press.base.util.ContentBuffer;
import com.sollerix.press.base.util.Logger;

import java.util.List;

public class SyncInserter {

    /**
     * Inserts every label in one transaction and returns their label ids in input order, one entry
     * per label. An id is recorded even when execute fails, so the array length always equals
     * labels.size().
     */
    public static String[] insertLabels(Context context, SQLiteDatabase db,
                                        List<Label> labels) {
        InsertHelper h = new InsertHelper(db, "label");
        int labelIdColNum = h.getColumnIndex("label_id");
        int labelNameColNum = h.getColumnIndex("name");
        int labelSortPriorityColNum = h
                .getColumnIndex("sort_priority");
        int labelSortIdColNum = h.getColumnIndex("sort_id");
        int labelTypeColNum = h.getColumnIndex("type");

        int counter = 0;
        // Sized to the list, so an empty list gives an empty array and the transaction commits
        // with no rows.
        String[] createdLabelIds = new String[labels.size()];

        db.beginTransaction();
        for (Label label : labels) {
            h.prepareForInsert();
            h.bind(labelIdColNum, label.getLabelId());
            h.bind(labelNameColNum, label.getName());
            // A label without a type is stored as "label", and one without a sort priority gets
            // Label.DEFAULT_SORT_PRIORITY.
            h.bind(labelTypeColNum,
                    (label.getType() != null) ? label.getType() : "label");
            h.bind(labelSortPriorityColNum, (label.getSortPriority() != null) ? label.getSortPriority()
                    : Label.DEFAULT_SORT_PRIORITY);

            // prepareForInsert resets the previous row's bindings, so a null sort id leaves the
            // column unbound instead of carrying over the last label's value.
            if (label.getSortId() != null) {
                h.bind(labelSortIdColNum, label.getSortId());
            }

            h.execute();

            createdLabelIds[counter] = label.getLabelId();
            counter++;
        }

        // Marking success before endTransaction is what commits the inserts; ending without it
        // would roll back every label.
        db.setTransactionSuccessful();
        db.endTransaction();
        h.close();

        return createdLabelIds;
    }

    /**
     * Inserts each subscription and returns a ContentBuffer with all subscription ids, plus the
     * new ones. A failed insert is treated as an existing row, and only its title is refreshed.
     * Example: for stored A and new B, both ids are added, B is added as new, hasNew is set, and
     * A's title is updated.
     */
    public static ContentBuffer insertSubscriptions(Context context,
                                                    SQLiteDatabase db, List<Subscription> subscriptions) {
        // Sized to the number of subscriptions, the most ids it will be given.
        ContentBuffer syncBuffer = new ContentBuffer(subscriptions.size());
        InsertHelper ih = new InsertHelper(db, "subscription");
        int subscriptionIdColNum = ih
                .getColumnIndex("subscription_id");
        int subscriptionTitleColNum = ih
                .getColumnIndex("title");
        int subscriptionSortIdColNum = ih
                .getColumnIndex("sort_id");
        int subscriptionFirstItemMsecColNum = ih
                .getColumnIndex("first_item_msec");
        int subscriptionHtmlUrlColIndex = ih
                .getColumnIndex("html_url");
        int subscriptionFaviconColIndex = ih
                .getColumnIndex("favicon");
        int subscriptionIsSparkColNum = ih.getColumnIndex("is_spark");

        // InsertHelper.execute returns the new row id, or -1 when the insert fails.
        long insertResult = -1;

        db.beginTransaction();

        try {
            for (Subscription subscription : subscriptions) {
                ih.prepareForInsert();
                ih.bind(subscriptionIdColNum, subscription.getSubscriptionId());
                ih.bind(subscriptionTitleColNum, subscription.getTitle());

                // The sort id and first-item time are bound only when present, because
                // prepareForInsert clears bindings and a null stays unbound.
                if (subscription.getSortId() != null) {
                    ih.bind(subscriptionSortIdColNum, subscription.getSortId());
                }

                if (subscription.getFirstItemMsec() != null) {
                    ih.bind(subscriptionFirstItemMsecColNum, subscription.getFirstItemMsec());
                }

                ih.bind(subscriptionHtmlUrlColIndex, subscription.getHtmlUrl());

                ih.bind(subscriptionFaviconColIndex, subscription.getFeedUrl());
                ih.bind(subscriptionIsSparkColNum, (subscription.isSpark()) ? 1 : 0);

                insertResult = ih.execute();

                if (insertResult != -1) {
                    syncBuffer.setHasNew(true);
                    syncBuffer
                            .addNewSubscriptionId(subscription.getSubscriptionId());

                } else {
                    // already stored: only refresh the title
                    ContentValues cv = new ContentValues();
                    // Only the title is copied onto the stored row; its other columns keep their
                    // current values.
                    cv.put("title", subscription.getTitle());
                    db.update("subscription", cv,
                            "subscription_id=?",
                            new String[]{subscription.getSubscriptionId()});
                }

                // Runs for both branches, so the buffer lists every input subscription whether it
                // was inserted or updated.
                syncBuffer
                        .addSubscriptionId(subscription.getSubscriptionId());
            }

            // Inside try with endTransaction in finally, so an exception from any insert or update
            // rolls back the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ih.close();

        return syncBuffer;
    }

    /**
     * Each Credentials item supplies one subscription id and one label id, stored as one
     * subscription_label row per item.
     */
    public static void insertSubscriptionLabels(Context context,
                                                SQLiteDatabase db, List<Credentials> labelLinks) {
        InsertHelper ih = new InsertHelper(db,
                "subscription_label");
        int subLabelsSubscriptionIndex = ih
                .getColumnIndex("subscription_id");
        int subLabelsLabelIndex = ih
                .getColumnIndex("label_id");

        db.beginTransaction();

        for (Credentials c : labelLinks) {
            ih.prepareForInsert();
            ih.bind(subLabelsSubscriptionIndex, c.getSubscriptionId());
            ih.bind(subLabelsLabelIndex, c.getLabelId());
            ih.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        ih.close();

    }

    /**
     * Links every given subscription to the same labelId, one subscription_label row per
     * subscription.
     */
    public static void insertSubscriptionLabelsForLabel(SQLiteDatabase db,
                                                        String labelId, List<Subscription> subscriptions) {
        InsertHelper ih = new InsertHelper(db,
                "subscription_label");
        int subLabelsSubscriptionIndex = ih
                .getColumnIndex("subscription_id");
        int subLabelsLabelIndex = ih
                .getColumnIndex("label_id");

        db.beginTransaction();

        for (Subscription sub : subscriptions) {
            ih.prepareForInsert();
            ih.bind(subLabelsSubscriptionIndex, sub.getSubscriptionId());
            ih.bind(subLabelsLabelIndex, labelId);
            ih.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        ih.close();
    }

    /**
     * Attaches the spark subscriptions to the fixed label id "fever/label/spark" through
     * insertSubscriptionLabelsForLabel.
     */
    public static void insertSparkSubscriptionLabels(SQLiteDatabase db,
                                                     List<Subscription> sparkSubs) {
        insertSubscriptionLabelsForLabel(db,
                "fever/label/spark",
                sparkSubs);
    }

    /**
     * Adds one feed_label row per feed id, all with the same labelId.
     */
    public static void insertFeedLabels(SQLiteDatabase db, List<String> feedIds,
                                        String labelId) {
        InsertHelper ih = new InsertHelper(db, "feed_label");
        int feedIdIndex = ih.getColumnIndex("feed_id");
        int labelIdIndex = ih.getColumnIndex("label_id");

        db.beginTransaction();

        for (String feedId : feedIds) {
            ih.prepareForInsert();
            ih.bind(feedIdIndex, feedId);
            ih.bind(labelIdIndex, labelId);
            ih.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        ih.close();
    }

    /**
     * Passes null for both overrides, so each feed keeps its own status and starred values.
     */
    public static void insertFeeds(Context context, SQLiteDatabase db,
                                   List<Feed> feeds) {
        SyncInserter.insertFeedEntries(context, db, feeds, null, null);
    }

    /**
     * Inserts feed entries that are not yet stored, in one transaction. starredOverride, when
     * non-null, replaces each new row's starred value. statusOverride is applied only to feeds
     * already present, through an update. Example: with statusOverride 1, a stored feed X gets
     * status 1, while a new feed Y is inserted with Y's own status.
     */
    public static void insertFeedEntries(Context context, SQLiteDatabase db,
                                         List<Feed> feeds, Integer statusOverride, Integer starredOverride) {
        InsertHelper ih = new InsertHelper(db, "feed");

        int feedIdColNum = ih.getColumnIndex("feed_id");
        int feedTitleColNum = ih.getColumnIndex("title");
        int feedPublishedColNum = ih.getColumnIndex("published");
        int feedUpdatedColNum = ih.getColumnIndex("updated");
        int feedTimestampColNum = ih.getColumnIndex("timestamp_usec");
        int feedDisplayTimestampColNum = ih
                .getColumnIndex("display_timestamp");
        int feedAuthorColNum = ih.getColumnIndex("author");
        int feedLinkColNum = ih.getColumnIndex("link");
        int feedSubscriptionIdColNum = ih
                .getColumnIndex("subscription_id");
        int feedContentColNum = ih.getColumnIndex("content");
        int feedContentSummaryColNum = ih
                .getColumnIndex("content_summary");
        int feedTextDirectionColNum = ih
                .getColumnIndex("text_direction");
        int feedStatusColNum = ih.getColumnIndex("status");
        int feedStarredColNum = ih.getColumnIndex("starred");
        int feedIsSparkColNum = ih.getColumnIndex("is_spark");
        long insertResult;

        db.beginTransaction();

        try {
            for (Feed feed : feeds) {
                ih.prepareForInsert();
                ih.bind(feedIdColNum, feed.getFeedId());
                ih.bind(feedTitleColNum, feed.getTitle());
                ih.bind(feedPublishedColNum, feed.getPublished());
                ih.bind(feedAuthorColNum, feed.getAuthor());
                // getLink() must be non-null, because toString() is called on it directly.
                ih.bind(feedLinkColNum, feed.getLink().toString());
                ih.bind(feedSubscriptionIdColNum, feed.getSubscriptionId());
                ih.bind(feedContentColNum, feed.getContent());
                ih.bind(feedContentSummaryColNum, feed.getContentSummary());
                // Status always comes from the feed on insert; statusOverride never reaches this
                // binding.
                ih.bind(feedStatusColNum, feed.getStatus());

                if (starredOverride != null) {
                    ih.bind(feedStarredColNum, starredOverride);
                } else {
                    ih.bind(feedStarredColNum, feed.getStarred());
                }

                ih.bind(feedTimestampColNum, feed.getTimestampUsec());
                ih.bind(feedDisplayTimestampColNum, feed.getDisplayTimestamp());

                // Updated and text direction are left unbound when null, which gives the same
                // reset-binding behaviour as in the other methods.
                if (feed.getUpdated() != null) {
                    ih.bind(feedUpdatedColNum, feed.getUpdated());
                }

                if (feed.getTextDirection() != null) {
                    ih.bind(feedTextDirectionColNum, feed.getTextDirection());
                }

                // The spark flag stores one of two AppConstants values, depending on
                // feed.isSpark().
                ih.bind(feedIsSparkColNum, (feed.isSpark()) ? AppConstants.intOne5 : AppConstants.NOT_SPARK);

                // feed_id is ON CONFLICT REPLACE: a stored row is not inserted again, which would drop
                // its local read/star state
                insertResult = DatabaseUtils.queryNumEntries(db, "feed", "feed_id=?",
                        new String[]{feed.getFeedId()}) > 0 ? -1 : ih.execute();

                // feed already stored: only apply the status override
                if (insertResult == -1 && statusOverride != null) {
                    // An insertResult of -1 also follows a failed execute; the update then matches
                    // no row unless the feed exists.
                    ContentValues cv = new ContentValues();
                    cv.put("status", statusOverride);
                    db.update("feed", cv,
                            "feed_id=?",
                            new String[]{feed.getFeedId()});
                }

            }

            // Under try/finally, so an exception from queryNumEntries, an insert or an update
            // rolls back every feed in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ih.close();

        // Logs the input count, which includes feeds that were skipped because they were already
        // stored.
        Logger.logDebugWithClass(SyncInserter.class, ServiceNames.syncServiceName,
                "Synced feed count: " + feeds.size());
    }

    /**
     * Writes one hot_link_feed row per element of feedIds, each linked to hotLinkId, and then logs
     * the array length.
     */
    public static void insertHotLinkFeeds(SQLiteDatabase db, String hotLinkId, String[] feedIds) {

        InsertHelper ih = new InsertHelper(db, "hot_link_feed");

        int hotLinkIdColNum = ih.getColumnIndex("hot_link_id");
        int feedIdColNum = ih.getColumnIndex("feed_id");

        db.beginTransaction();

        for (String feedId : feedIds) {
            ih.prepareForInsert();
            ih.bind(hotLinkIdColNum, hotLinkId);
            ih.bind(feedIdColNum, feedId);
            ih.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        ih.close();

        Logger.logDebugWithClass(SyncInserter.class, ServiceNames.syncServiceName,
                "Synced hot link feeds count: " + feedIds.length);
    }


    /**
     * Builds the reading-order list from the cursor's row order, storing each feed with the feed
     * ids just before and just after it. Example: rows A, B, C give (A, null, B), (B, A, C) and
     * (C, B, null). The cursor is only read, but it is repositioned while the method runs.
     */
    public static void insertReadingList(Context context, SQLiteDatabase db, Cursor feedCursor) {

        InsertHelper ih = new InsertHelper(db, "feed_reading_list");

        int feedIdColNum = ih.getColumnIndex("feed_id");
        int beforeFeedIdColNum = ih.getColumnIndex("before_feed_id");
        int afterFeedIdColNum = ih.getColumnIndex("after_feed_id");

        db.beginTransaction();

        try {

            // An empty cursor skips the loop, and the transaction commits with no rows.
            if (feedCursor.moveToFirst()) {
                int cursorFeedIdColNum = feedCursor.getColumnIndex("feed_id");
                // The count is read once and used to detect the last row, which has no following
                // feed.
                int feedCount = feedCursor.getCount();

                do {
                    int currentPositon = feedCursor.getPosition();

                    // get the feed before
                    String beforeFeedId = null;

                    // The first row has no previous feed, so beforeFeedId stays null and is stored
                    // as NULL.
                    if (currentPositon > 0) {
                        feedCursor.moveToPosition(currentPositon - 1);
                        beforeFeedId = feedCursor.getString(cursorFeedIdColNum);
                    }

                    // get the feed after
                    String afterFeedId = null;

                    if (currentPositon < feedCount - 1) {
                        feedCursor.moveToPosition(currentPositon + 1);
                        afterFeedId = feedCursor.getString(cursorFeedIdColNum);
                    }

                    // save it

                    ih.prepareForInsert();

                    // Returns to the current row after peeking at its neighbours. Without this,
                    // the feedId would be a neighbour's, and moveToNext would skip or repeat rows.
                    feedCursor.moveToPosition(currentPositon);
                    String feedId = feedCursor.getString(cursorFeedIdColNum);

                    ih.bind(feedIdColNum, feedId);

                    if (beforeFeedId == null) {
                        ih.bindNull(beforeFeedIdColNum);
                    } else {
                        ih.bind(beforeFeedIdColNum, beforeFeedId);
                    }

                    if (afterFeedId == null) {
                        ih.bindNull(afterFeedIdColNum);
                    } else {
                        ih.bind(afterFeedIdColNum, afterFeedId);
                    }

                    // Stops at the first failed insert, but the transaction is still marked
                    // successful, so rows inserted before the failure are committed.
                    if (ih.execute() == -1) {
                        break;
                    }

                } while (feedCursor.moveToNext());
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        ih.close();
    }

    /**
     * Stores each hot link as one fever_hot_links row, with its three boolean flags written as 1
     * or 0, and then logs the input count.
     */
    public static void insertFeverHotLinks(SQLiteDatabase db, List<HotLink> hotLinks) {

        InsertHelper ih = new InsertHelper(db, "fever_hot_links");

        int hotLinkIdColNum = ih.getColumnIndex("hot_link_id");
        int subscriptionIdColNum = ih.getColumnIndex("subscription_id");
        int feedIdColNum = ih.getColumnIndex("feed_id");
        int temperatureColNum = ih.getColumnIndex("temperature");
        int isItemColNum = ih.getColumnIndex("is_item");
        int isLocalColNum = ih.getColumnIndex("is_local");
        int isStarredColNum = ih.getColumnIndex("is_starred");
        int titleColNum = ih.getColumnIndex("title");
        int urlColNum = ih.getColumnIndex("url");

        db.beginTransaction();

        for (HotLink hotLink : hotLinks) {
            ih.prepareForInsert();
            ih.bind(hotLinkIdColNum, hotLink.getId());
            // The hot link's feed id goes into subscription_id and its item id into feed_id.
            ih.bind(subscriptionIdColNum, hotLink.getFeedId());
            ih.bind(feedIdColNum, hotLink.getItemId());
            ih.bind(temperatureColNum, hotLink.getTemperature());
            ih.bind(isItemColNum, (hotLink.isItem()) ? 1 : 0);
            ih.bind(isLocalColNum, (hotLink.isLocal()) ? 1 : 0);
            ih.bind(isStarredColNum, (hotLink.isStarred()) ? 1 : 0);
            ih.bind(titleColNum, hotLink.getTitle());
            ih.bind(urlColNum, hotLink.getUrl());
            ih.execute();
        }

        // There is no try/finally here, so the transaction is ended only when the loop completes
        // without an exception.
        db.setTransactionSuccessful();
        db.endTransaction();
        ih.close();

        Logger.logDebugWithClass(SyncInserter.class, ServiceNames.syncServiceName,
                "Synced hot links count: " + hotLinks.size());
    }

}
