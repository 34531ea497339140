/*
 * Worker task that downloads full Feedly entries for a slice of entry ids and stores them.
 * downloadInBatches walks the slice in chunks of 100 ids; syncBatch fetches each chunk, parses it
 * with FeedlyEntryParser, inserts the result while holding a ReentrantLock shared with sibling
 * workers, then reports the chunk size to the SyncListener. Errors are caught per chunk, so one
 * failed chunk does not stop the rest.
 */
package com.sollerix.press.base.feedly;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.feedly.parse.FeedlyEntryParser;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FeedlyFeedSyncTask extends AsyncTask<List, Void, Object> {

    private Context context;
    private FeedlyApi api;
    private SyncListener progressListener;
    private SQLiteDatabase database;
    /**
     * Owned by the coordinating sync and shared by all workers it starts, so their inserts into
     * the one database run one at a time.
     */
    private ReentrantLock dbLock;
    public static final Integer NOT_DONE = 0;
    public static final Integer DONE = 1;
    /**
     * Passed to the entry parser; the coordinator sets it to true for starred downloads.
     */
    private boolean isFullSync;

    public FeedlyFeedSyncTask(Context context, SQLiteDatabase database, SyncListener progressListener, ReentrantLock dbLock, boolean isFullSync) {
        this.context = context;
        this.database = database;
        this.progressListener = progressListener;
        this.dbLock = dbLock;
        this.isFullSync = isFullSync;
        this.api = new FeedlyApi(context);
    }

    @Override
    protected Object doInBackground(List... params) {
        return downloadInBatches(params);
    }

    protected Object downloadInBatches(List... params) {

        try {
            List entryIds = params[0];
            Boolean isLastBatch = false;
            // Chunk bounds for 250 ids: [0,100), [100,200), [200,250), the last flagged when end
            // reaches the size. With exactly 200 ids the second chunk ends at 200 and stops the
            // loop, so no empty chunk is requested; an empty list gives one empty subList that
            // syncBatch skips.
            for (int i = 0; isLastBatch.equals(false); i++) {

                int end = (i*100) + (100);
                if (end > entryIds.size()) end = entryIds.size();
                isLastBatch = end == entryIds.size();

                syncBatch(entryIds.subList(i*100, end));

            }
        } catch(Exception e) {
            AppUtils.logError(context, e, "Feedly - Exception in worker task");
        }
        return null;
    }

    private void syncBatch(List entryIds) {
        if (entryIds.size() == 0) return;

        try {
            long startTime = System.currentTimeMillis();
            String response = api.getEntries(entryIds);
            Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Feed download time: "
                    + (System.currentTimeMillis() - startTime) + " ms");

            long startParse = System.currentTimeMillis();
            FeedlyEntryParser parser = new FeedlyEntryParser(context);
            List feeds = parser.parseEntries(response, isFullSync);

            Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Feed parse time: "
                    + (System.currentTimeMillis() - startParse) + " ms");

            long startInsert = System.currentTimeMillis();
            if (feeds.size() > 0) {
                // The lock covers only the insert, so network and parse time of different workers
                // overlap; unlock sits in finally so a failed insert cannot block the others.
                dbLock.lock();
                try {
                    SyncInserter.insertFeeds(context, database, feeds);
                } finally {
                    dbLock.unlock();
                }
            }

            Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Feed database time: "
                    + (System.currentTimeMillis() - startInsert) + " ms");

            // Reached only when fetch, parse and insert threw nothing; an empty parse still counts
            // the chunk's ids.
            progressListener.onProgress(entryIds.size());

        } catch (LoggedException | FeedException e) {

        } catch (NetworkException ne) {
            if (ne != null && ne.isRetryable()) AppUtils.logError(context, ne, "Feedly - Syncing feeds in worker task");
        }
        catch(Exception e) {
            AppUtils.logError(context, e, "Feedly - Syncing feeds in worker task");
        }
    }
}
