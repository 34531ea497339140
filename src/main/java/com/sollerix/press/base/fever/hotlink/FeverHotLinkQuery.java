/*
 * Reads comma-separated feed id lists out of the hot_link_feed table through the inherited
 * database handle: every linked feed id, or only those whose feed row is missing. Each method runs
 * one GROUP_CONCAT query, reads its single row and closes the cursor in a finally block.
 */
package com.sollerix.press.base.fever.hotlink;

import android.content.Context;
import android.database.Cursor;

import com.sollerix.press.base.db.DataStore;

public class FeverHotLinkQuery extends DataStore {

    public FeverHotLinkQuery(Context context) {
        super(context);
    }

    public String getFeedIds() {
        // An aggregate without GROUP BY yields exactly one row, so an empty table gives that row
        // with a NULL id_list, which getString returns as null. Feed ids 4 and 9 give a string
        // such as "4,9".
        String sql = "SELECT GROUP_CONCAT(hot_link_feed.feed_id, ',') AS id_list";
             sql += " FROM hot_link_feed";

        Cursor c = database.rawQuery(sql, null);
        try {
            if(c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndex("id_list"));
            }
            return null;
        } finally {
            if (c != null) c.close();
        }
    }

    public String getOrphanFeedIds() {
        String sql = "SELECT GROUP_CONCAT(hot_link_feed.feed_id, ',') AS id_list";
             sql += "  FROM hot_link_feed";
             // The LEFT JOIN keeps hot_link_feed rows with no feed match, and the WHERE keeps only
             // those, so the list names feed ids that hot links point at but the feed table lacks.
             sql += "     LEFT JOIN feed";
             sql += "         ON hot_link_feed.feed_id";
             sql += "             =feed.feed_id";
             sql += " WHERE feed.feed_id IS NULL";

        Cursor c = database.rawQuery(sql, null);
        try {
            if(c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndex("id_list"));
            }
            return null;
        } finally {
            if (c != null) c.close();
        }
    }

}
