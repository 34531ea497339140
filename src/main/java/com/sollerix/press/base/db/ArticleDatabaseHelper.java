/*
 * Opens and migrates the app's SQLite database, named "articles", at schema version 127, through
 * one shared helper bound to the application context. onCreate builds the full current schema in
 * one pass: articles, cached HTTP headers, subscriptions, labels and their link tables, sort
 * order, reading list, stored credentials, and the hot-link tables from createHotLinkTables.
 * onUpgrade runs a series of independent blocks keyed on oldVersion, so an old database passes
 * through every later block in order. Apart from schema changes, these blocks rewrite preferences,
 * sync state, credentials and files, depending on which account service is selected. Many of these
 * steps swallow exceptions, so a failing preference or file read does not stop the rest of the
 * upgrade.
 */
package com.sollerix.press.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceType;
import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.feedly.FeedlySyncTask;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;
import com.sollerix.press.base.widget.WidgetUpdater;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ArticleDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared instance, created on the first getInstance call that passes a non-null context, and
     * returned unchanged after that.
     */
    private static ArticleDatabaseHelper instance = null;
    /**
     * Used only by onUpgrade, for preferences, credentials, stored files and widgets; when built
     * through getInstance it is the application context.
     */
    private Context context;

    /**
     * Synchronized so that concurrent first calls create only one helper. Before the instance
     * exists, a null context returns null; after that, the context argument is ignored.
     */
    public static synchronized ArticleDatabaseHelper getInstance(Context context){
		if(instance == null && context != null){
			instance = new ArticleDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

    public ArticleDatabaseHelper(Context context) {
        // SQLiteOpenHelper compares 127 with the stored version to decide whether to call onCreate
        // or onUpgrade. Since every upgrade block tests oldVersion <= N, the last block, 126,
        // covers databases one step behind.
        super(context, "articles", null, 127);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.logInfoWithClass(ArticleDatabaseHelper.class, ServiceNames.databaseServiceName, "Database recreated");
        // feed_id is UNIQUE ON CONFLICT REPLACE, so inserting an article whose feed_id already
        // exists deletes the old row and inserts the new one. The two *_synced flags default to 1,
        // meaning no pending change.
        database.execSQL("CREATE TABLE feed(_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, title TEXT NOT NULL, published INTEGER NOT NULL, updated INTEGER, timestamp_usec INTEGER, display_timestamp INTEGER, author TEXT, link TEXT NOT NULL, subscription_id TEXT NOT NULL, content BLOB NOT NULL, content_summary BLOB NOT NULL, text_direction INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL, starred INTEGER NOT NULL DEFAULT 0, status_synced INTEGER NOT NULL DEFAULT 1, starred_synced INTEGER NOT NULL DEFAULT 1, is_spark INTEGER NOT NULL DEFAULT 0, images_cached INTEGER NOT NULL DEFAULT 0)");
        database.execSQL("CREATE INDEX feed_id_idx ON feed (feed_id)");
        database.execSQL("CREATE INDEX feed_display_timestamp_idx ON feed (display_timestamp)");
        database.execSQL("CREATE INDEX feed_timestamp_usec_idx ON feed (timestamp_usec)");
        // Keyed by url with REPLACE, so each url keeps only its latest etag and last_modified.
        // Some upgrade blocks empty this table to drop every stored value.
        database.execSQL("CREATE TABLE header(url TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, etag TEXT NULL, last_modified TEXT NULL)");
        // ON CONFLICT IGNORE: inserting an existing subscription_id is silently skipped, and the
        // first row is kept.
        database.execSQL("CREATE TABLE subscription(_id INTEGER PRIMARY KEY AUTOINCREMENT, subscription_id TEXT UNIQUE UNIQUE ON CONFLICT IGNORE NOT NULL, title TEXT NOT NULL, sort_id TEXT, first_item_msec TEXT, html_url TEXT, favicon TEXT, is_spark NUMBER NOT NULL DEFAULT 0)");
        database.execSQL("CREATE TABLE label(_id INTEGER PRIMARY KEY AUTOINCREMENT, label_id TEXT UNIQUE UNIQUE ON CONFLICT IGNORE NOT NULL, name TEXT NOT NULL, sort_priority INTEGER, sort_id TEXT, type TEXT)");
        // Each (subscription_id, label_id) pair exists at most once; a repeated insert replaces
        // the existing row.
        database.execSQL("CREATE TABLE subscription_label(subscription_id TEXT NOT NULL, label_id TEXT NOT NULL, UNIQUE (subscription_id,label_id) ON CONFLICT REPLACE)");
        database.execSQL("CREATE TABLE feed_label(feed_id TEXT NOT NULL, label_id TEXT NOT NULL, UNIQUE (feed_id,label_id) ON CONFLICT REPLACE)");
        database.execSQL("CREATE TABLE sort_order(sort_id TEXT UNIQUE UNIQUE ON CONFLICT REPLACE NOT NULL,sort_order INTEGER NOT NULL, name TEXT NOT NULL)");
        database.execSQL("CREATE TABLE feed_reading_list(feed_id TEXT UNIQUE UNIQUE ON CONFLICT IGNORE NOT NULL,before_feed_id TEXT,after_feed_id TEXT)");
        // No key on this table; the upgrade code reads only the first row it returns.
        database.execSQL("CREATE TABLE auth(email TEXT, password TEXT, auth_token TEXT, refresh_token TEXT, user_id TEXT, domain TEXT)");

        // Shared with the 124 upgrade block, so both paths get the same hot-link definitions.
        createHotLinkTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if(oldVersion <= 115){
            // Recreating the table discards every reading-list row.
            database.execSQL("DROP TABLE IF EXISTS feed_reading_list");
            database.execSQL("CREATE TABLE feed_reading_list(feed_id TEXT UNIQUE UNIQUE ON CONFLICT IGNORE NOT NULL,before_feed_id TEXT,after_feed_id TEXT)");
        }

        if(oldVersion <= 116){
            // The feed table is dropped and rebuilt, so every stored article is lost, and the sync
            // flag below makes the app sync again soon after.
            database.execSQL("DROP INDEX feed_id_idx");
            database.execSQL("DROP TABLE IF EXISTS feed");
            database.execSQL("CREATE TABLE feed(_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, title TEXT NOT NULL, published INTEGER NOT NULL, updated INTEGER NOT NULL, timestamp_usec INTEGER NOT NULL, author TEXT, link TEXT NOT NULL, subscription_id TEXT NOT NULL, content BLOB NOT NULL, content_summary BLOB NOT NULL, text_direction INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL, starred INTEGER NOT NULL DEFAULT 0, status_synced INTEGER NOT NULL DEFAULT 1, starred_synced INTEGER NOT NULL DEFAULT 1)");
            database.execSQL("CREATE INDEX feed_id_idx ON feed (feed_id)");
            PressPreferences.setSyncImmediately(context, true);
        }

        if(oldVersion <= 117){
            // Keeps only the first auth row, and only its email and token, before the table is
            // rebuilt.
            Cursor cursor = database.query("auth", new String[]{"email", "auth_token"}, null, null, null, null, null);
            String email = null;
            String auth_token = null;

            if(cursor.moveToFirst()){
                email = cursor.getString(cursor.getColumnIndex("email"));
                auth_token = cursor.getString(cursor.getColumnIndex("auth_token"));
            }
            cursor.close();

            database.execSQL("DROP TABLE IF EXISTS auth");
            // The rebuilt auth table requires an email, so the saved row is reinserted only when
            // both email and token were present; the password is not carried over.
            database.execSQL("CREATE TABLE auth(email TEXT NOT NULL, password TEXT, auth_token TEXT)");
            if(email != null && auth_token != null){
                ContentValues values = new ContentValues();
                values.put("email", email);
                values.put("auth_token", auth_token);
                database.insert("auth", null, values);
            }
            database.execSQL("CREATE TABLE header(url TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, etag TEXT NULL, last_modified TEXT NULL)");
            // Each of the tables below is rebuilt by renaming it, creating the new definition,
            // copying the rows and dropping the old copy, which keeps existing data under the new
            // constraints.
            database.execSQL("ALTER TABLE subscription_label RENAME TO tmp_subscription_label");
            database.execSQL("CREATE TABLE subscription_label(subscription_id TEXT NOT NULL, label_id TEXT NOT NULL, UNIQUE (subscription_id,label_id) ON CONFLICT REPLACE)");
            database.execSQL("INSERT INTO subscription_label(subscription_id,label_id) SELECT subscription_id,label_id FROM tmp_subscription_label");
            database.execSQL("DROP TABLE tmp_subscription_label");
            database.execSQL("CREATE TABLE feed_label(feed_id TEXT NOT NULL, label_id TEXT NOT NULL, UNIQUE (feed_id,label_id) ON CONFLICT REPLACE)");
            database.execSQL("ALTER TABLE label RENAME TO tmp_label");
            database.execSQL("CREATE TABLE label(_id INTEGER PRIMARY KEY AUTOINCREMENT, label_id TEXT UNIQUE UNIQUE ON CONFLICT IGNORE NOT NULL, name TEXT NOT NULL, sort_id TEXT, type TEXT)");
            database.execSQL("INSERT INTO label(_id,label_id,name,sort_id,type) SELECT _id,label_id,name,sort_id,type FROM tmp_label");
            database.execSQL("DROP TABLE tmp_label");
            database.execSQL("ALTER TABLE subscription RENAME TO tmp_subscription");
            database.execSQL("CREATE TABLE subscription(_id INTEGER PRIMARY KEY AUTOINCREMENT, subscription_id TEXT UNIQUE UNIQUE ON CONFLICT IGNORE NOT NULL, title TEXT NOT NULL, sort_id TEXT, first_item_msec TEXT, html_url TEXT, favicon TEXT)");
            database.execSQL("INSERT INTO subscription(_id,subscription_id,title,sort_id,first_item_msec,html_url,favicon) SELECT _id,subscription_id,title,sort_id,first_item_msec,html_url,favicon FROM tmp_subscription");
            database.execSQL("DROP TABLE tmp_subscription");
            database.execSQL("DROP INDEX feed_id_idx");
            database.execSQL("ALTER TABLE feed RENAME TO tmp_feed");
            database.execSQL("DROP TABLE IF EXISTS feed");
            database.execSQL("CREATE TABLE feed(_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, title TEXT NOT NULL, published INTEGER NOT NULL, updated INTEGER, timestamp_usec INTEGER, display_timestamp INTEGER, author TEXT, link TEXT NOT NULL, subscription_id TEXT NOT NULL, content BLOB NOT NULL, content_summary BLOB NOT NULL, text_direction INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL, starred INTEGER NOT NULL DEFAULT 0, status_synced INTEGER NOT NULL DEFAULT 1, starred_synced INTEGER NOT NULL DEFAULT 1)");
            // timestamp_usec appears twice in the SELECT, so the new display_timestamp column
            // starts out as a copy of timestamp_usec.
            database.execSQL("INSERT INTO feed(_id,feed_id,title,published,updated,timestamp_usec,display_timestamp,author,link,subscription_id,content,content_summary,text_direction,status,starred,status_synced,starred_synced) SELECT _id,feed_id,title,published,updated,timestamp_usec,timestamp_usec,author,link,subscription_id,content,content_summary,text_direction,status,starred,status_synced,starred_synced FROM tmp_feed");
            database.execSQL("DROP TABLE tmp_feed");
            database.execSQL("CREATE INDEX feed_id_idx ON feed (feed_id)");
        }

        if(oldVersion <= 118){
            // Reads email, password and token from the first row before auth is widened to five
            // columns.
            Cursor cursor = database.query("auth", new String[]{"email", "password", "auth_token"}, null, null, null, null, null);
            String email = null;
            String auth_token = null;
            String password = null;

            if(cursor.moveToFirst()){
                email = cursor.getString(cursor.getColumnIndex("email"));
                auth_token = cursor.getString(cursor.getColumnIndex("auth_token"));
                password = cursor.getString(cursor.getColumnIndex("password"));
            }
            cursor.close();

            database.execSQL("DROP TABLE IF EXISTS auth");
            database.execSQL("CREATE TABLE auth(email TEXT, password TEXT, auth_token TEXT, refresh_token TEXT, user_id TEXT)");
            // A row is rewritten if any of the three values exists, with explicit NULLs for the
            // rest. Example: a stored password with no email or token becomes a row with only
            // password set.
            if(email != null || auth_token != null || password != null){
                ContentValues values = new ContentValues();
                if(email != null){
                    values.put("email", email);
                } else {
                    values.putNull("email");
                }
                if(password != null){
                    values.put("password", password);
                } else {
                    values.putNull("password");
                }
                if(auth_token != null){
                    values.put("auth_token", auth_token);
                } else {
                    values.putNull("auth_token");
                }
                database.insert("auth", null, values);
            }
        }

        if(oldVersion <= 119){
            // An unreadable stored account matches neither service here; the 122 block resets it.
            ServiceType service_type = ServiceType.NOT_SELECTED;
            try {
                service_type = PressPreferences.getCurrentAccount(context);
            } catch (Exception e){}
            // Feedbin: clearing the cached headers and setting the sync flag makes the next sync
            // start with no stored header values.
            if(service_type.equals(ServiceType.FEEDBIN)){
                database.delete("header", null, null);
                PressPreferences.setSyncImmediately(context, true);
            } else if(service_type.equals(ServiceType.FEEDLY)){
                // Failures in the reset or credential calls are ignored, but the sync flag below
                // is still set.
                try {
                    AppUtils.resetSyncState(context);

                    if(AppUtils.getStoredRefreshToken(context) == null){
                        AppUtils.clearCredentials(context);
                    }
                } catch (Exception e){}
                PressPreferences.setSyncImmediately(context, true);
            }
        }

        if(oldVersion <= 120){
            // Adds the same two timestamp indexes that onCreate creates.
            database.execSQL("CREATE INDEX feed_display_timestamp_idx ON feed (display_timestamp)");
            database.execSQL("CREATE INDEX feed_timestamp_usec_idx ON feed (timestamp_usec)");

            try {
                // A Feedly account with no stored refresh token has its credentials and app data
                // cleared; any exception, including one from reading the account, skips this step.
                if(PressPreferences.getCurrentAccount(context).equals(ServiceType.FEEDLY) && AppUtils.getStoredRefreshToken(context) == null){
                    AppUtils.clearCredentials(context);
                    AppUtils.resetAppData(context);
                }
            } catch (Exception e){}
        }

        try {
            // The version test sits inside the try, so a failure while reading the account skips
            // this whole block.
            if(oldVersion <= 121 && PressPreferences.getCurrentAccount(context).equals(ServiceType.FEEDLY)){
                database.delete("header", null, null);
                AppUtils.resetSyncState(context);
                PressPreferences.setSyncImmediately(context, true);
            }
        } catch (Exception e){}

        if(oldVersion <= 122){
            // An unreadable stored account resets the app to the account selection state
            try {
                // Called only to find out whether reading the account throws; its return value is
                // not used.
                PressPreferences.getCurrentAccount(context);
            } catch (Exception e){
                try {
                    PressPreferences.setCurrentAccount(context, ServiceType.NOT_SELECTED);
                    AppUtils.clearCredentials(context);
                    AppUtils.resetAppData(context);
                    WidgetUpdater.updateWidgets(context);
                } catch (Exception e1){}
            }
        }

        if(oldVersion <= 123){
            // With NOT NULL DEFAULT 0, every existing article gets images_cached 0.
            database.execSQL("ALTER TABLE feed ADD COLUMN images_cached INTEGER NOT NULL DEFAULT 0");
        }

        if(oldVersion <= 124){
            database.execSQL("ALTER TABLE auth ADD COLUMN domain TEXT");
            database.execSQL("ALTER TABLE feed ADD COLUMN is_spark INTEGER NOT NULL DEFAULT 0");
            // Existing labels get Label.DEFAULT_SORT_PRIORITY. For Feedly, the label named 'Must Read'
            // is then raised to FeedlySyncTask.MUST_READ_SORT_PRIORITY.
            database.execSQL("ALTER TABLE label ADD COLUMN sort_priority INTEGER NOT NULL DEFAULT " + Label.DEFAULT_SORT_PRIORITY);

            // As in the 119 block: an unreadable stored account matches no service here.
            ServiceType service_type = ServiceType.NOT_SELECTED;
            try {
                service_type = PressPreferences.getCurrentAccount(context);
            } catch (Exception e){}
            if(service_type.equals(ServiceType.FEEDLY)){
                ContentValues values = new ContentValues();
                values.put("sort_priority", FeedlySyncTask.MUST_READ_SORT_PRIORITY);

                // Matches the label name exactly, so only labels named precisely 'Must Read' are
                // raised.
                database.update("label", values, "name='Must Read'", null);
            }

            // These tables are created without IF NOT EXISTS, so this step relies on them being
            // absent in databases at version 124 or lower.
            createHotLinkTables(database);
        }

        if(oldVersion <= 125){
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();

            // The old setting had the opposite meaning, so its value is inverted. Example:
            // label_expands true becomes arrow_expands false; if the old key is absent, the new
            // one is false.
            if(settings.contains("pref_phone_label_expands_group")){
                editor.putBoolean("pref_phone_arrow_expands_group", !settings.getBoolean("pref_phone_label_expands_group", true));
            } else {
                editor.putBoolean("pref_phone_arrow_expands_group", false);
            }

            if(settings.contains("pref_automatic_sync_cellular_data")){
                // Also inverted: allowing cellular data true becomes only-on-wifi false; if the
                // old key is absent, sync is limited to wifi.
                editor.putBoolean("pref_only_sync_on_wifi", !settings.getBoolean("pref_automatic_sync_cellular_data", false));
            } else {
                editor.putBoolean("pref_only_sync_on_wifi", true);
            }

            if(!settings.contains("pref_navigation_orientation")){
                editor.putString("pref_navigation_orientation", "1");
            }

            // The old keys are removed in the same edit, after their values have been read above.
            editor.remove("pref_phone_label_expands_group");
            editor.remove("pref_automatic_sync_cellular_data");

            // commit writes synchronously, so the new keys are in place before the upgrade
            // continues.
            editor.commit();

            // Moves the last sync time from the old file into the app's stored settings
            try {
                FileInputStream fis = context.openFileInput("last_sync_timestamp_file");
                BufferedReader in = new BufferedReader(new InputStreamReader(fis));
                try {
                    // Reads only the first line of the file. A missing file, an empty file or a
                    // number that fails to parse throws, is caught below, and leaves the last sync
                    // time unset.
                    Long last_sync = Long.parseLong(in.readLine().trim());
                    AppUtils.setLastSyncTime(context, last_sync);
                } finally {
                    fis.close();
                    in.close();
                }
            } catch (Exception e){}

        }

        if(oldVersion <= 126){
            // Every existing subscription gets is_spark 0; for Fever accounts, the rows copied in
            // below carry 1.
            database.execSQL("ALTER TABLE subscription ADD COLUMN is_spark NUMBER NOT NULL DEFAULT 0");
            // As in the 119 block: an unreadable stored account matches no service here.
            ServiceType service_type = ServiceType.NOT_SELECTED;
            try {
                service_type = PressPreferences.getCurrentAccount(context);
            } catch (Exception e){}
            if(service_type.equals(ServiceType.FEVER)){
                // Because subscription ignores conflicts, a spark subscription whose
                // subscription_id already exists keeps its existing row, with is_spark 0.
                database.execSQL("INSERT INTO subscription(subscription_id,title,sort_id,first_item_msec,html_url,favicon,is_spark) SELECT subscription_id, title, sort_id, first_item_msec, html_url, favicon, 1 FROM fever_spark_subscription");

                Cursor cursor = database.query("fever_spark_subscription", new String[]{"subscription_id"}, null, null, null, null, null);
                // moveToFirst only checks that the cursor has rows; the loop then visits each
                // position by index and links that subscription to the spark label.
                if(cursor != null && cursor.moveToFirst()){
                    for(int i = 0; i < cursor.getCount(); i++){
                        cursor.moveToPosition(i);

                        String subscription_id = cursor.getString(cursor.getColumnIndex("subscription_id"));
                        ContentValues values = new ContentValues();
                        values.put("label_id", "fever/label/spark");
                        values.put("subscription_id", subscription_id);
                        // subscription_label replaces duplicates, so a pair that is already linked
                        // stays a single row.
                        database.insert("subscription_label", null, values);
                    }
                }
                cursor.close();
                database.execSQL("DROP TABLE IF EXISTS fever_spark_subscription");

                // Removes every stored file whose name starts with the Fever subscription prefix.
                for(String file : context.fileList()){
                    if(file.startsWith("subscription_fever_")){
                        context.deleteFile(file);
                    }
                }
                PressPreferences.setSyncImmediately(context, true);
                // Both flags make the app fetch subscriptions and their favicons again after the
                // migration.
                PressPreferences.setRecacheFavicons(context, true);
            }
        }

    }

    /**
     * Public and static so that onCreate and onUpgrade can both call it. fever_hot_links replaces
     * rows with the same hot_link_id, and hot_link_feed keeps each (hot_link_id, feed_id) pair at
     * most once.
     */
    public static void createHotLinkTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE fever_hot_links(_id INTEGER PRIMARY KEY AUTOINCREMENT, hot_link_id TEXT UNIQUE ON CONFLICT REPLACE NOT NULL, subscription_id TEXT, feed_id TEXT, temperature REAL NOT NULL, is_item INTEGER NOT NULL, is_local INTEGER NOT NULL, is_starred INTEGER NOT NULL, title TEXT NOT NULL, url TEXT NOT NULL)");
        database.execSQL("CREATE TABLE hot_link_feed(hot_link_id TEXT NOT NULL, feed_id TEXT NOT NULL, UNIQUE (hot_link_id,feed_id) ON CONFLICT REPLACE)");
    }
}
