/*
 * Reads and clears Fever hot link data using the database handle inherited from DataStore.
 * queryHotLinks joins hot links to their linked feed items and those items' subscriptions. The two
 * clear methods empty the fever_hot_links and hot_link_feed tables, logging an SQLException and
 * returning false instead of throwing.
 */
package com.sollerix.press.base.fever.hotlink;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.DataStore;
import com.sollerix.press.base.util.Logger;

/**
 * Adds fever specific methods to the {@link DataStore}
 * 
 */
public class FeverHotLinkStore extends DataStore {

    public FeverHotLinkStore(Context context) {
        super(context);
    }

    public Cursor queryHotLinks() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The four tables are listed as a comma join, so the selection string supplies every join
        // condition; a hot link row appears only if its feed item and that item's subscription
        // both exist.
        queryBuilder.setTables("fever_hot_links,hot_link_feed,feed,subscription");

        // The aliases are the names callers must use to read cursor columns; _id is taken from the
        // feed table, and the subscription's own _id is renamed generic_subscription_id to avoid a
        // clash.
        String[] columns = new String[] { "fever_hot_links.hot_link_id AS hot_link_id",
                "fever_hot_links.url AS hot_link_url",
                "fever_hot_links.title AS hot_link_title",
                "fever_hot_links.temperature AS hot_link_temperature",
                "feed._id AS _id",
                "feed.feed_id AS feed_id",
                "feed.title AS title",
                "feed.link AS link",
                "feed.content_summary AS content_summary",
                "feed.text_direction AS text_direction",
                "feed.status AS status",
                "feed.starred AS starred",
                "feed.timestamp_usec AS timestamp_usec",
                "feed.display_timestamp AS display_timestamp",
                "feed.is_spark AS is_spark",
                "subscription._id AS generic_subscription_id",
                "subscription.subscription_id AS subscription_id",
                "subscription.title AS subscription_title" };

        String selection = "fever_hot_links.hot_link_id=hot_link_feed.hot_link_id AND hot_link_feed.feed_id=feed.feed_id"
                + " AND feed.subscription_id=subscription.subscription_id";
        // Grouping by feed.feed_id returns one row per feed item even when several hot links point
        // at it; SQLite then fills the hot link columns from one of those matching rows.
        String groupBy = "feed.feed_id";
        // Hottest first; ties fall back to ascending hot link id, then newest display timestamp.
        String orderBy = "temperature DESC, fever_hot_links.hot_link_id ASC, display_timestamp DESC";

        String sql = queryBuilder.buildQuery(columns, selection, groupBy, null, orderBy, null);
        // The caller owns the returned cursor and must close it.
        return database.rawQuery(sql, null);
    }

    public boolean clearHotLinks() {
        boolean success = true;
        try {
            String sql = "DELETE FROM fever_hot_links";
            database.execSQL(sql);
        } catch (SQLException sqle) {
            success = false;
            Logger.logError(FeverHotLinkStore.class, ServiceNames.databaseServiceName,
                    "Cannot remove Fever hot links : " + sqle.getMessage());
        }
        return success;
    }

    /**
     * The two clears are separate statements with no shared transaction here, so one table can be
     * emptied while the other is not.
     */
    public boolean clearHotLinkFeeds() {
        boolean success = true;
        try {
            String sql = "DELETE FROM hot_link_feed";
            database.execSQL(sql);
        } catch (SQLException sqle) {
            success = false;
            Logger.logError(FeverHotLinkStore.class, ServiceNames.databaseServiceName,
                    "Cannot remove Fever hot link feeds : " + sqle.getMessage());
        }
        return success;
    }

}
