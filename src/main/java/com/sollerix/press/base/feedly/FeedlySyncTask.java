/*
 * Runs a complete Feedly sync into the local database, moving through categories, subscriptions,
 * offline changes, entry status, entry downloads, starred entries and finally cleanup. Id lists
 * come from fetchIds, which pages through the API with continuation tokens. Full entries are
 * downloaded by downloadEntriesInParallel, which splits the ids across FeedlyFeedSyncTask workers
 * sharing this object's database handle and lock, then blocks in waitForTasks until they finish.
 * performSync opens the database that every later step reuses and blocks its calling thread while
 * sleeping and polling.
 */
package com.sollerix.press.base.feedly;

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
import com.sollerix.press.base.db.SubscriptionLabelStore;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.feedly.parse.FeedlyCategoryParser;
import com.sollerix.press.base.sync.feedly.parse.FeedlyEntryParser;
import com.sollerix.press.base.sync.feedly.parse.FeedlyIdPage;
import com.sollerix.press.base.sync.feedly.parse.FeedlySubscriptionParser;
import com.sollerix.press.base.sync.feedly.parse.FeedlySubscriptions;
import com.sollerix.press.base.sync.OfflineSyncer;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ContentBuffer;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FeedlySyncTask extends OfflineSyncer {

    private Context context;
    private FeedlyApi api;
    private SyncListener progressListener;
    private ReentrantLock dbLock;
    private SQLiteDatabase database;
    /**
     * Read once at construction; the all-ids and unread-ids fetches use it as their time bound,
     * and performSync replaces the stored value only at its end.
     */
    private Long lastSyncTime;
    /**
     * Cutoff for the starred-id fetch, read once via AppUtils.getCutoffTime with the starred key.
     */
    private Long starredTimestamp;
    /**
     * Chooses which AppConstants value caps the number of parallel workers: 0 picks
     * defaultSpanCount, any other value defaultColumnCount.
     */
    private Integer syncMode;
    public static int MUST_READ_SORT_PRIORITY = 110;

    public FeedlySyncTask(Context context, SyncListener progressListener, Integer syncMode) {
        this.context = context;
        this.progressListener = progressListener;
        this.syncMode = syncMode;

        api = new FeedlyApi(context);
        // One lock for every worker of this sync, so their database inserts never overlap.
        dbLock = new ReentrantLock();
        lastSyncTime = AppUtils.getSyncTimeOrDefault(context);
        starredTimestamp = AppUtils.getCutoffTime(context, "starred", false);
    }

    @Override
    public void performSync() throws LoggedException, FeedException, NetworkException {
        DataStore dataStore = new DataStore(context);
        dataStore.open();
        // Kept in a field because the category, subscription and worker inserts all write through
        // this handle; it is closed only at the very end.
        database = dataStore.getDatabase();

        long startSyncTime = System.currentTimeMillis();
        progressListener.onSyncStart();

        syncCategories();

        progressListener.onFeedsComplete();
        progressListener.onFeedsStart();
        // Null unless some, but not all, subscriptions are new; those new ids get their unread
        // entries downloaded below.
        List subIds = syncSubscriptions();

        progressListener.onFeedsComplete();

// Sync Offline read/unread
        syncOffline(context, progressListener, FeedlySyncTask.class);

        //backup last sync time
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Captured before any entry is fetched, so the saved sync time precedes this run's
        // downloads and the next run's since-last-sync queries overlap it instead of skipping
        // entries that arrive meanwhile.
        Long syncTime = Long.valueOf(c.getTimeInMillis());

        if (PressPreferences.isSyncReadEnabled(context)) progressListener.onSyncAllStart();
        else progressListener.onSyncUnreadStart();

        // Uses the stored unread cutoff rather than lastSyncTime; the resulting server-side unread
        // ids define the selection used by both status updates.
        Long cutoffTime = AppUtils.getCutoffTime(context, "unread", false);
        List ids = fetchUnreadIdsSince(cutoffTime); //get unread ids here
        String selection = AppUtils.buildSelectionString(context, (String[]) ids.toArray(new String[ids.size()]));

        // Status pass before downloads, based on the unread-id selection; markAsRead applies the
        // matching updateStatusWhere pass with the same selection after all downloads.
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        //update status
        feedStore.updateStatusExcept(selection, AppConstants.UNREAD, AppConstants.READ, true);
        feedStore.close();

        if (subIds != null && subIds.size() > 0) {
            //build full id list
            List toDownload = new ArrayList<>();

            for (int i = 0; i < subIds.size(); i++) {
                String subId = (String) subIds.get(i);
                // Each new subscription's stream ids are gathered into one list so they are
                // downloaded by a single parallel run.
                toDownload.addAll(fetchIdsForStream(subId));
            }

            downloadEntriesInParallel(toDownload, false);
        }

        // With read sync enabled every entry id returned since lastSyncTime is downloaded;
        // otherwise only unread ones.
        if (PressPreferences.isSyncReadEnabled(context)) {
            List<String> allIds = fetchAllIds();
            downloadAllEntries(allIds);

            progressListener.onFeedsComplete();
        } else {
            List<String> unreadIds = fetchUnreadIds();
            downloadUnreadEntries(unreadIds);

            progressListener.onFeedsComplete();
        }

        // Uses the selection computed before the downloads, not a fresh id list.
        markAsRead(selection);

        progressListener.onSyncStarredStart();

        List<String> starredIds = fetchStarredIds();
        // Starred ids use their own cutoff and skip entries already stored locally.
        filterAndDownload(starredIds);

        progressListener.onFeedsComplete();

        //end sync
        deleteOldFeeds();

        long endSyncTime = System.currentTimeMillis();
        long syncDuration = endSyncTime - startSyncTime;

        AppUtils.trackEvent(context, "sync", syncDuration, "sync_time", "feedly");
        Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Full sync time : " + (syncDuration/1000) + " sec");

        //save sync timestamp
        Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.syncServiceName, "Saving sync timestamp : " + new Date(syncTime.longValue()).toString());

        // Written only after every step returned normally; an exception anywhere above leaves the
        // previous sync time in place, so the next run repeats the same window.
        AppUtils.setLastSyncTime(context, syncTime);

        dataStore.close();
    }

    private void syncCategories() throws LoggedException, FeedException, NetworkException {
        long startCat = System.currentTimeMillis();
        FeedlyResponse response = api.getCategories();

        // A missing or not-modified response leaves the stored labels untouched.
        if (response != null && !response.isNotModified()) {
            String responseString = response.getResponseBody();

            Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Categories download time: "
                    + (System.currentTimeMillis() - startCat) + " ms");

            long startCatParse = System.currentTimeMillis();
            FeedlyCategoryParser parser = new FeedlyCategoryParser(context);
            List categories = parser.parseCategories(responseString);

            Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Categories parse time: "
                    + (System.currentTimeMillis() - startCatParse) + " ms");

            long startCatDb = System.currentTimeMillis();
            String[] labelIds = SyncInserter.insertLabels(context, database, categories);

            LabelDao labelDao = new LabelDao(context);
            labelDao.open();
            // Labels whose ids were not in this response are removed, so the local label set
            // mirrors the server's after each modified response.
            labelDao.removeLabelsNotIn(labelIds);
            labelDao.close();

            Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Categories database time: "
                    + (System.currentTimeMillis() - startCatDb) + " ms");
        }
    }
    
    private ArrayList syncSubscriptions() throws LoggedException, FeedException, NetworkException {
    	long startSubMillis = System.currentTimeMillis();
    	FeedlyResponse response = api.getSubscriptions();
        ArrayList backlogIds = null;
    	
        // Null here tells performSync there is no backlog to fetch.
        if (response == null || response.isNotModified()) return backlogIds;
        
    	String responseString = response.getResponseBody();
    	long endSubMillis = System.currentTimeMillis();

    	Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Subscription download time: "
            + (endSubMillis - startSubMillis) + " ms");
    	
    	// A blank body is treated like not-modified: no subscriptions are removed.
    	if (responseString.trim().equals("")) return backlogIds;
    	
		long startSubParse = System.currentTimeMillis();
		FeedlySubscriptionParser parser = new FeedlySubscriptionParser(context);
		FeedlySubscriptions subscriptions = parser.parseSubscriptions(responseString);
		
		long endSubParse = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Subscription parse time: "
            + (endSubParse - startSubParse) + " ms");
    	
		long startSubDb = System.currentTimeMillis();
		ContentBuffer buffer = SyncInserter.insertSubscriptions(context, database, subscriptions.getSubscriptions());
        // Any newly inserted subscription sets a preference flag to cache favicons.
        if (buffer.hasNew()) PressPreferences.setCacheNewFavicons(context, true);

        SubscriptionStore subscriptionStore = new SubscriptionStore(context);
        subscriptionStore.open();
        // Deletes local subscriptions absent from the response.
        subscriptionStore.removeSubscriptionsNotIn(buffer.getSubscriptionIds());
        subscriptionStore.close();

		long endSubDb = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Subscription database time: "
            + (endSubDb - startSubDb) + " ms");
		
    	syncSubscriptionLabels(subscriptions.getLabels());

        // Example: 10 subscriptions with 2 new returns those 2 ids; 10 of 10 new returns null, so
        // no per-stream backlog is fetched; with 0 new the empty list is returned and
        // performSync's size check skips it.
        if (buffer.getNewSubscriptionIds().size() != buffer.getSubscriptionIds().length) backlogIds = buffer.getNewSubscriptionIds();

        return backlogIds;
    }
    
    private void syncSubscriptionLabels(List labels) {
    	long startSubLabelDb = System.currentTimeMillis();
        SubscriptionLabelStore subscriptionLabelStore = new SubscriptionLabelStore(context);
        subscriptionLabelStore.open();
        // Links are replaced wholesale: every existing subscription label is deleted before the
        // parsed ones are inserted.
        subscriptionLabelStore.deleteAllSubscriptionLabels();
        subscriptionLabelStore.close();

        SyncInserter.insertSubscriptionLabels(context, database, labels);
    	long endSubLabelDb = System.currentTimeMillis();
    	Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Subscription Label database time: "
            + (endSubLabelDb - startSubLabelDb) + " ms");
    }
    
    private List fetchAllIds() throws LoggedException, FeedException, NetworkException {
        return fetchIdsSince(lastSyncTime);
    }

    private List fetchIdsSince(Long cutoffTime) throws LoggedException, FeedException, NetworkException {
    	return fetchIds(null, null, null, cutoffTime);
    }

    private List fetchUnreadIds() throws LoggedException, FeedException, NetworkException {
        return fetchUnreadIdsSince(lastSyncTime);
    }
    
    private List fetchUnreadIdsSince(Long cutoffTime) throws LoggedException, FeedException, NetworkException {
    	return fetchIds(AppConstants.UNREAD, null, null, cutoffTime);
    }

    private List fetchStarredIds() throws LoggedException, FeedException, NetworkException {
        return fetchIds(null, AppConstants.STARRED, null, starredTimestamp);
    }
    
    private List fetchIdsForStream(String subId) throws LoggedException, FeedException, NetworkException {
        int syncDays = PressPreferences.getUnreadSyncDays(context);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_MONTH, syncDays);
        Long cutoffTime = Long.valueOf(c.getTimeInMillis());

        // Stream ids are limited to unread entries of the one subscription.
        return fetchIds(AppConstants.UNREAD, null, subId, cutoffTime);
    }
    
    /**
     * Collects ids across every result page: each loop sends the previous page's continuation
     * token, starting with null, and stops once a page returns none. Endpoint precedence is feed
     * stream, then saved, then unread, then all, so a non-null entryFeed overrides the other
     * filters.
     */
    private List fetchIds(Integer entryRead, Integer entrySaved, String entryFeed, Long cutoffTime) throws LoggedException, FeedException, NetworkException {
    	List ids = new ArrayList();

    	boolean done = false;
    	String continuation = null;

        while (!done) {
            long startFeedIdMillis = System.currentTimeMillis();

    		String response;
    		if (entryFeed != null) response = api.getStreamEntryIds(entryFeed, cutoffTime, continuation);
    		else if (AppConstants.STARRED.equals(entrySaved)) response = api.getSavedEntryIds(cutoffTime, continuation);
    		else if (AppConstants.UNREAD.equals(entryRead)) response = api.getUnreadEntryIds(cutoffTime, continuation);
    		else response = api.getAllEntryIds(cutoffTime, continuation);  

    		long endFeedIdMillis = System.currentTimeMillis();
    		Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Feed id download time: "
                + (endFeedIdMillis - startFeedIdMillis) + " ms");

    		long startFeedIdParse = System.currentTimeMillis();
    		FeedlyEntryParser parser = new FeedlyEntryParser(context);
    		FeedlyIdPage page = parser.parseIdPage(response);

            // Ids accumulate in request order, and duplicates across pages are kept.
            ids.addAll(page.getIds());
            continuation = page.getContinuation();
    		long endFeedIdParse = System.currentTimeMillis();
    		Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.timerServiceName, "Feedly - Feed id parse time: "
                + (endFeedIdParse - startFeedIdParse) + " ms");

    		if (continuation == null) done = true;
    	}
    	return ids;
    }

    private void downloadAllEntries(List entryIds) {
        downloadEntriesInParallel(entryIds, false);
    }

    private void downloadUnreadEntries(List entryIds) {
        downloadEntriesInParallel(entryIds, false);
    }

    private void downloadEntriesInParallel(List entryIds, boolean isFullSync) {
        // An empty list starts no workers and returns immediately.
        if (entryIds.size() == 0) return;

        int numTasks = syncMode.intValue() == 0 ? AppConstants.defaultSpanCount : AppConstants.defaultColumnCount;
        // One worker per started hundred ids, capped by the mode's limit. Example with 250 ids and
        // a limit of at least 3: parallelCount 3, batchSize ceil(250/3)=84, slices [0,84),
        // [84,168), [168,250); each worker then splits its slice into chunks of 100.
        int parallelCount = (entryIds.size() / 100) + 1;
        if (parallelCount < numTasks) numTasks = parallelCount;
        List<List<String>> listOfLists = new ArrayList<List<String>>();
        for (int q = 0; q<numTasks; q++) {
            listOfLists.add(new ArrayList<String>());
        }

        int batchSize = (int) Math.ceil(entryIds.size() / (double)numTasks);
        FeedlyFeedSyncTask[] tasks = new FeedlyFeedSyncTask[numTasks];
        for (int i = 0; i<numTasks; i++) {
            tasks[i] = new FeedlyFeedSyncTask(context, database, progressListener, dbLock, isFullSync);

            int end = (i*batchSize) + (batchSize);
            // Clamps the last slice, since batchSize is rounded up.
            if (end > entryIds.size()) end = entryIds.size();

            // Workers receive subList views of entryIds, so entryIds must not change structurally
            // until waitForTasks returns.
            tasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entryIds.subList(i*batchSize, end));

            // Pauses maxCacheItems milliseconds before starting the next worker.
            sleep(AppConstants.maxCacheItems);
        }

        waitForTasks(tasks);
    }

    private void filterAndDownload(List starredIds) {
        //only download the starred items that don't exist
        String selection = AppUtils.buildSelectionString(context, (String[]) starredIds.toArray(new String[starredIds.size()]));

        // The selection covers all starred ids and is passed both to setStarredOnly and to the
        // id-list query.
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        feedStore.setStarredOnly(selection);

        Cursor cursor = feedStore.queryFeedIdList(selection);
        if (cursor != null && cursor.moveToFirst()) {
            // id_list holds existing ids separated by spaces; they are removed from starredIds so
            // only entries not yet stored are downloaded, with isFullSync true.
            String ids = cursor.getString(cursor.getColumnIndex("id_list"));

            cursor.close();
            feedStore.close();

            if (ids != null && ids.length() > 0) starredIds.removeAll(Arrays.asList(ids.split(" ")));
            downloadEntriesInParallel(starredIds, true);
        } else {
            // With no row returned, every starred id is downloaded.
            if (cursor != null) cursor.close();

            feedStore.close();
            downloadEntriesInParallel(starredIds, true);
        }
    }

    private void deleteOldFeeds() {
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        int deletedCount = feedStore.deleteExpiredFeeds();
        Logger.logInfoWithClass(FeedlySyncTask.class, ServiceNames.syncServiceName, "Number of feeds deleted: " + deletedCount);

        feedStore.close();
        // Reports a zero-size progress step once expired entries are deleted.
        progressListener.onProgress(0);
    }

    private void markAsRead(String selection) {
        // A null or empty selection skips the update, since there is then no id set to match.
        if (selection != null && !"".equals(selection)) {
            FeedStore feedStore = new FeedStore(context);
            feedStore.open();
            feedStore.updateStatusWhere(selection, AppConstants.READ, AppConstants.UNREAD, true);
            feedStore.close();
        }
    }

    /**
     * Polls every defaultCacheSize milliseconds until no task reports RUNNING; a sleep failure
     * also ends the wait, so the method can return while workers still run. Null slots are
     * ignored.
     */
    @Override
    protected void waitForTasks(AsyncTask[] tasks) {
        boolean done = false;

        //wait until no worker task is running
        while (!done) {
            boolean workerAlive = false;
            for (AsyncTask task : tasks) {
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    workerAlive = true;
                    break;
                }
            }

            done = (workerAlive == false) || !sleep(AppConstants.defaultCacheSize);
        }
    }

    /**
     * Returns false instead of throwing when Thread.sleep fails; waitForTasks stops on false,
     * while the launch loop ignores the result.
     */
    private boolean sleep(int ms) {
        boolean success = true;
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            success = false;
            Logger.logError(FeedlySyncTask.class, ServiceNames.syncServiceName, "Thread cannot sleep");
        }
        return success;
    }
}
