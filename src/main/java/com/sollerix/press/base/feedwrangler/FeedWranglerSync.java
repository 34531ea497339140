/*
 * Runs one full Feed Wrangler sync as a fixed sequence of phases, driven by performSync. It checks
 * for a stored token, then opens the local database. It then syncs subscriptions, runs the
 * inherited offline sync, and syncs labels. Next it fans out label and feed downloads to parallel
 * AsyncTask workers, applies read/unread changes, fetches starred ids and deletes expired feeds.
 * The opened database, the listener and one ReentrantLock are handed to every worker task, and
 * each parallel phase is polled until its tasks stop running before the next phase starts. The
 * sync timestamp is saved only when every phase returns without throwing.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.DataStore;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.OfflineSyncer;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.wrangler.FeedItemParser;
import com.sollerix.press.base.wrangler.StreamParser;
import com.sollerix.press.base.wrangler.SubscriptionParser;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ContentBuffer;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FeedWranglerSync extends OfflineSyncer {
    private FeedWranglerApi feedWrangler;
    private Context context;
    private SyncListener listener;
    /**
     * Assigned only in performSync, so every private phase method and every task it starts depends
     * on performSync having opened it first.
     */
    private SQLiteDatabase database;
    /**
     * Picks the worker count for each parallel phase: 0 selects AppConstants.defaultSpanCount, any
     * other value selects AppConstants.defaultColumnCount.
     */
    private int syncType;
    /**
     * One lock per instance, passed to every stream and feed task that this instance starts.
     */
    private ReentrantLock lock;

    public FeedWranglerSync(Context context, SyncListener listener, int syncType) {
        this.context = context;
        this.listener = listener;
        this.syncType = syncType;
        this.feedWrangler = new FeedWranglerApi(this.context);
        this.lock = new ReentrantLock();
    }

    @Override
    public void performSync() throws LoggedException, FeedException, NetworkException {
        // Fails before the database is opened or any listener callback fires, so a missing token
        // leaves local data untouched.
        if (AppUtils.getStoredToken(context) == null) {
            throw new LoggedException("No Auth token found.");
        }

        DataStore dataStore = new DataStore(context);
        dataStore.open();
        database = dataStore.getDatabase();

        long totalMilliseconds = System.currentTimeMillis();

        // subscriptions
        listener.onFeedsStart();
        syncSubscriptions();
        // The listener receives onFeedsComplete as the end signal of every phase, not only this
        // one, so handlers of that callback must not assume which phase just finished.
        listener.onFeedsComplete();

        // offline sync
        syncOffline(context, listener, FeedWranglerSync.class);

        // streams
        listener.onSyncLabelsStart();
        syncStreams();
        listener.onFeedsComplete();

        // sync timestamp setup
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Taken before the feed, update and starred phases run, so the time saved at the end marks
        // the start of those downloads rather than their finish.
        Long syncTimestamp = now.getTimeInMillis();

        // The preference chooses which of the two feed phases runs; exactly one of them runs on
        // each sync.
        if (PressPreferences.isSyncReadEnabled(context)) {
            // all feeds
            listener.onSyncAllStart();
            syncAllFeeds();
            listener.onFeedsComplete();
        } else {
            // unread feeds only
            listener.onSyncUnreadStart();
            syncUnreadFeeds();
            listener.onFeedsComplete();
        }

        // updates
        updateFeeds();
        listener.onSyncStarredStart();

        // starred feeds
        syncStarredFeedIds();

        listener.onFeedsComplete();

        removeDeletedFeeds();

        // Converted from a start time to an elapsed duration here. The log below divides by 1000
        // in integer math, so 2500 ms is reported as "2 sec".
        totalMilliseconds = (System.currentTimeMillis() - totalMilliseconds);

        AppUtils.trackEvent(context, "sync",
                totalMilliseconds, "sync_time", "feed_wrangler");

        Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                "Full sync time : " + totalMilliseconds/1000 + " sec");

        Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.syncServiceName,
                "Saving sync timestamp : " + new Date(syncTimestamp).toString());
        // Reached only if no earlier phase threw; an exception from any phase propagates out and
        // leaves the previous sync time in place.
        AppUtils.setLastSyncTime(context, syncTimestamp);
    }

    private void syncSubscriptions() throws LoggedException, FeedException, NetworkException {
        long startTime = System.currentTimeMillis();

        ApiResponse eTagged = feedWrangler.fetchSubscriptions();

        // A null response falls into the else branch as well, so it is logged as "not modified"
        // and local subscriptions are kept as they are.
        if (eTagged != null && !eTagged.isNotModified()) {
            String jsonString = eTagged.getBody();

            Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                    "Feed Wrangler - Subscription download time: " +
                            (System.currentTimeMillis() - startTime) + " ms");

            // An empty body returns before parsing, so no subscriptions are inserted or removed.
            if (jsonString == null) {
                Logger.logDebug("Can't sync subscriptions, jsonString is null");
                return;
            }

            startTime = System.currentTimeMillis();
            SubscriptionParser subscriptionParser = new SubscriptionParser(context);
            List subscriptions = subscriptionParser.parseSubscriptions(jsonString);
            Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                    "Feed Wrangler - Subscription parse time: " +
                            (System.currentTimeMillis() - startTime) + " ms");

            startTime = System.currentTimeMillis();
            ContentBuffer subscriptionIdBuffer =
                    SyncInserter.insertSubscriptions(context, database, subscriptions);
            // New subscriptions set a preference flag so that favicons get cached for them.
            if (subscriptionIdBuffer.hasNew()) {
                PressPreferences.setCacheNewFavicons(context, true);
            }

            // subscriptions to remove
            SubscriptionStore subscriptionStore = new SubscriptionStore(context);
            subscriptionStore.open();
            // Deletes local subscriptions whose ids are absent from the ids returned by the insert
            // step, so the local list mirrors the server's.
            subscriptionStore.removeSubscriptionsNotIn(subscriptionIdBuffer.getSubscriptionIds());
            subscriptionStore.close();

            Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                    "Feed Wrangler - Subscription database time: " +
                            (System.currentTimeMillis() - startTime) + " ms");
        } else {
            Logger.logDebug("Content was not modified.");
        }
    }

    private void syncStreams() throws LoggedException, FeedException, NetworkException {
        long startTime = System.currentTimeMillis();

        ApiResponse eTagged = feedWrangler.fetchStreams();

        // Unlike syncSubscriptions, a "not modified" response still reaches the task fan-out
        // below, using the labels already stored locally.
        if (eTagged != null) {
            if (!eTagged.isNotModified()) {
                String jsonString = eTagged.getBody();

                Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                        "Feed Wrangler - Stream download time: " +
                                (System.currentTimeMillis() - startTime) + " ms");

                if (jsonString == null) {
                    Logger.logDebug("Can't sync streams, jsonString is null");
                    // This early return also skips the per-label stream tasks, not just the label
                    // insert.
                    return;
                }

                startTime = System.currentTimeMillis();
                StreamParser streamParser = new StreamParser(context);
                List streams = streamParser.parseStreams(jsonString);
                Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                        "Feed Wrangler - Stream parse time: " +
                                (System.currentTimeMillis() - startTime) + " ms");

                startTime = System.currentTimeMillis();
                String[] labelIds = SyncInserter.insertLabels(context, database, streams);
                // labels to remove
                LabelDao labelDao = new LabelDao(context);
                labelDao.open();
                // Deletes local labels that are not among the ids just inserted from the server
                // response.
                labelDao.removeLabelsNotIn(labelIds);
                labelDao.close();
                Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                        "Feed Wrangler - Label database time: " +
                                (System.currentTimeMillis() - startTime) + " ms");
            }

            // Read back from the database, so the task split covers both freshly inserted labels
            // and labels kept from an earlier sync.
            List<String> labelIds = getLabelIds();
            if (labelIds != null && labelIds.size() > 0) {
                // tasks
                int tasks = syncType == 0 ?
                        AppConstants.defaultSpanCount : AppConstants.defaultColumnCount;

                // streams
                Long since = AppUtils.toEpochSeconds(AppUtils.getSyncTimeOrDefault(context));
                // Rounds up so that all labels are covered. For example, 10 labels over 4 tasks
                // gives a slice size of 3, producing slices [0,3), [3,6), [6,9) and [9,10).
                int itemSize = (int) Math.ceil((double) labelIds.size() / (double) tasks);
                StreamSyncTask[] streamSyncTask = new StreamSyncTask[tasks];
                for (int i = 0; i < tasks; i++) {
                    int sublistIndexFrom = Math.min(i * itemSize, labelIds.size());
                    // Clamps both ends to the list size, so the final, shorter slice does not run
                    // past the end and a slice that starts past it (2 labels over 4 tasks) is empty.
                    int sublistIndexTo = (sublistIndexFrom + itemSize) > labelIds.size() ?
                            labelIds.size() : (sublistIndexFrom + itemSize);
                    // subList returns a view backed by labelIds, so the list must not be
                    // structurally changed while the tasks are reading it.
                    List<String> subLabelIds = labelIds.subList(sublistIndexFrom, sublistIndexTo);
                    streamSyncTask[i] = new StreamSyncTask(context, database, listener, lock,
                            subLabelIds, since);
                    // The thread pool executor lets the tasks run concurrently instead of one
                    // after another. The empty argument array is passed because each task already
                    // holds its label slice and start time from its constructor.
                    streamSyncTask[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{});
                    // Staggers task starts by pausing AppConstants.maxCacheItems milliseconds
                    // between launches.
                    sleep(AppConstants.maxCacheItems);
                }
                // Blocks until no stream task reports RUNNING, so label items are stored before
                // the feed phase begins.
                waitForTasks(streamSyncTask);
            }
        }
    }

    private void syncUnreadFeeds() {
        syncFeeds(true);
    }

    private void syncAllFeeds() {
        syncFeeds(false);
    }

    private void syncFeeds(boolean unreadOnly) {
        int tasks = syncType == 0 ?
                AppConstants.defaultSpanCount : AppConstants.defaultColumnCount;

        // feeds
        SyncType feedType = unreadOnly ? SyncType.SYNC_UNREAD_FEEDS : SyncType.SYNC_FEEDS;
        FeedSyncTask feedSyncTask[] = new FeedSyncTask[tasks];
        // offset always equals i. Each task receives its index and the task count, so 4 tasks
        // receive {0,4}, {1,4}, {2,4} and {3,4}.
        for (int i = 0, offset = 0; i < tasks; i++, offset++) {
            feedSyncTask[i] = new FeedSyncTask(context, database, listener, lock, feedType);
            feedSyncTask[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{offset, tasks});
            sleep(AppConstants.maxCacheItems);
        }
        // wait for all tasks to finish
        waitForTasks(feedSyncTask);
    }

    private void updateFeeds() throws LoggedException, FeedException, NetworkException {
        // unread
        ArrayList<String> unreadItemIds = getUpdatedUnreadFeeds();
        // read
        ArrayList<String> readItemIds = getUpdatedReadFeeds();

        long startTime = System.currentTimeMillis();
        // this can either mark the item unread or read
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        // A null list (the body was missing) or an empty list skips that status update.
        if (unreadItemIds != null && unreadItemIds.size() > 0) {
            feedStore.updateStatusIfChanged(
                    AppUtils.buildSelectionString(context, unreadItemIds.toArray(new String[0])), AppConstants.UNREAD);
        }
        // Applied after the unread update, so the read status is always written second.
        if (readItemIds != null && readItemIds.size() > 0) {
            feedStore.updateStatusIfChanged(
                    AppUtils.buildSelectionString(context, readItemIds.toArray(new String[0])), AppConstants.READ);
        }
        feedStore.close();
        Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                "Feed Wrangler - Updated feeds database time: " +
                        (System.currentTimeMillis() - startTime) + " ms");
    }

    private ArrayList<String> getUpdatedUnreadFeeds() throws LoggedException, FeedException, NetworkException {
        return downloadUpdatedFeeds(AppConstants.UNREAD);
    }

    private ArrayList<String> getUpdatedReadFeeds() throws LoggedException, FeedException, NetworkException {
        return downloadUpdatedFeeds(AppConstants.READ);
    }

    private ArrayList<String> downloadUpdatedFeeds(Integer changeType) throws LoggedException, FeedException, NetworkException {
        long startTime = System.currentTimeMillis();

        String jsonString = feedWrangler.fetchChangedItemIds(changeType);

        Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                "Feed Wrangler - Updated feed download time: " +
                        (System.currentTimeMillis() - startTime) + " ms");

        // A null return is treated by updateFeeds as "no changes" for this change type.
        if (jsonString == null) {
            Logger.logDebug("Can't sync streams, jsonString is null");
            return null;
        }

        startTime = System.currentTimeMillis();
        FeedItemParser feedItemParser = new FeedItemParser(context);
        ArrayList<String> items = feedItemParser.parseItemIds(jsonString);
        Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.timerServiceName,
                "Feed Wrangler - Updated feed parse time: " +
                        (System.currentTimeMillis() - startTime) + " ms");

        return items;
    }

    private void syncStarredFeedIds() {
        int tasks = 1;
        // starred feeds
        FeedSyncTask feedSyncTask[] = new FeedSyncTask[tasks];
        // Runs a single task, which receives {0, 1}, on the pool and then waits for it, so starred
        // ids are complete before expired feeds are deleted.
        for (int i = 0, offset = 0; i < tasks; i++, offset++) {
            feedSyncTask[i] = new FeedSyncTask(context, database, listener, lock,
                    SyncType.SYNC_STARRED_FEED_IDS);
            feedSyncTask[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{offset, tasks});
            sleep(AppConstants.maxCacheItems);
        }
        // wait for all tasks to finish
        waitForTasks(feedSyncTask);
    }

    /**
     * Runs only after every task phase has been waited on. onProgress is reported here, before
     * the sync timestamp is saved.
     */
    private void removeDeletedFeeds() {
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        // The returned count is used only for the log line.
        int deletedCount = feedStore.deleteExpiredFeeds();
        Logger.logInfoWithClass(FeedWranglerSync.class, ServiceNames.syncServiceName,
                "Number of feeds deleted: " + deletedCount);
        feedStore.close();
        listener.onProgress(0);
    }

    /**
     * Polls every AppConstants.defaultCacheSize milliseconds and counts a task as done as soon as
     * its status is not RUNNING, so a task still PENDING also counts as done. Null entries are
     * skipped.
     */
    protected void waitForTasks(AsyncTask[] asyncTasks) {
        boolean finished = false;

        while (!finished) {
            boolean hasRunning = false;
            for (AsyncTask asyncTask : asyncTasks) {
                if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    hasRunning = true;
                }
            }
            if (!hasRunning) {
                finished = true;
            } else {
                // An interrupted sleep ends the wait loop even if tasks are still running.
                finished = !sleep(AppConstants.defaultCacheSize);
            }
        }
    }

    /**
     * Returns true after a full pause. It returns false and logs an error when Thread.sleep
     * throws, for example on interruption.
     */
    private boolean sleep(int milliseconds) {
        boolean sleep = true;
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            sleep = false;
            Logger.logError(FeedWranglerSync.class, ServiceNames.syncServiceName, "Thread cannot sleep");
        }
        return sleep;
    }

    /**
     * Returns every stored label_id value in cursor order. It returns an empty list, never null,
     * when there are no labels or the cursor is null.
     */
    private List<String> getLabelIds() {
        List<String> labelIds = new ArrayList<String>();
        LabelDao labelDao = new LabelDao(context);
        labelDao.open();
        Cursor cursor = labelDao.getAllLabels();
        if (cursor != null && cursor.moveToFirst()) {
            int labelIndex = cursor.getColumnIndex("label_id");
            // Walks the rows by absolute position, so the moveToFirst check above only serves to
            // confirm that at least one row exists.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String labelName = cursor.getString(labelIndex);
                labelIds.add(labelName);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        labelDao.close();
        return labelIds;
    }

}
