/*
 * Runs one Fever sync on the calling thread, with a single database that every step and every
 * FeverFeedTask worker writes through, and dbLock serialises the workers' inserts. Steps run
 * strictly in order, because each group of workers is waited on before the next step starts. The
 * order is labels, subscriptions and their links, the id lists that set the read and starred
 * flags, the items, saved items still absent, hot links, and expiry. Sparks and hot links add
 * labels and work only when their preferences are on. The sync time is saved last, so a throwing
 * step leaves the previous one in place.
 */
package com.sollerix.press.base.fever;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.StringResourceIds;
import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.db.DataStore;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.LabelDao;
import com.sollerix.press.base.db.SubscriptionLabelStore;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.fever.hotlink.FeverHotLinkQuery;
import com.sollerix.press.base.fever.hotlink.FeverHotLinkStore;
import com.sollerix.press.base.fever.parser.FeverGroupParser;
import com.sollerix.press.base.fever.parser.FeverItemParser;
import com.sollerix.press.base.fever.parser.FeverSubscriptionParser;
import com.sollerix.press.base.fever.parser.FeverSubscriptionResult;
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

/**
 * Full Fever sync: offline marks, groups as labels, feeds as subscriptions with their group links,
 * sparks when that preference is on, unread and saved item ids, items through parallel
 * FeverFeedTask workers, hot links when that preference is on, and the sync time last.
 */
public class FeverSync extends OfflineSyncer {

    private Context context;
    private SyncListener listener;
    /**
     * 0 selects AppConstants.defaultSpanCount workers in syncItems; any other value selects
     * defaultColumnCount.
     */
    private Integer syncMode;
    private FeverApi feverApi;
    private SQLiteDatabase database;
    private ReentrantLock dbLock;

    public FeverSync(Context context, SyncListener listener, Integer syncMode) {
        this.context = context;
        this.listener = listener;
        this.syncMode = syncMode;
        this.feverApi = new FeverApi(context);
        // One lock for every worker of this sync, so their inserts never overlap.
        this.dbLock = new ReentrantLock();
    }

    @Override
    public void performSync() throws LoggedException, FeedException, NetworkException {
        DataStore dataStore = new DataStore(context);
        dataStore.open();
        // Shared with every worker; closed only after the last worker has been waited on.
        database = dataStore.getDatabase();

        // The timing covers everything from the offline marks to expiry, and it is only reported
        // in the analytics event and the log.
        long startSyncTime = System.currentTimeMillis();

        // Pending local marks go out first, before any server list is read.
        syncOffline(context, listener, FeverSync.class);

        // A changed Sparks setting makes this a full sync.
        if (PressPreferences.isResetSyncingSparks(context)) {
            // The state is reset before the sync time is captured, and the flag is cleared
            // straight away, so only this run is treated as full.
            AppUtils.resetSyncState(context);
            PressPreferences.setResetSyncingSparks(context, false);
        }

        // Captured before any ids are fetched, saved only when nothing below threw.
        Long syncTime = Long.valueOf(Calendar.getInstance().getTimeInMillis());

        listener.onSyncLabelsStart();
        syncGroups();
        listener.onFeedsComplete();

        listener.onFeedsStart();
        syncFeeds();
        listener.onFeedsComplete();

        boolean syncRead = PressPreferences.isSyncReadEnabled(context);
        if (syncRead) listener.onSyncAllStart();
        else listener.onSyncUnreadStart();
        // The unread and saved lists are applied before the items are fetched; savedIds is kept to
        // find saved items the item workers did not bring in.
        String savedIds = syncItemIds();
        syncItems(syncRead ? FeedTaskType.ALL_FEEDS : FeedTaskType.UNREAD_FEEDS);
        // Must follow syncItems, so that only saved ids still absent after the item pages are
        // fetched by id.
        syncMissingSavedItems(savedIds);
        listener.onFeedsComplete();

        if (PressPreferences.isFeverSyncHotLinks(context)) {
            syncHotLinks();
        }

        // Expiry runs after every insert of this run.
        deleteOldFeeds();

        long syncDuration = System.currentTimeMillis() - startSyncTime;
        // Reported in milliseconds; the log line below divides by 1000, so 2500 ms shows as 2 sec.
        AppUtils.trackEvent(context, "sync", syncDuration, "sync_time", "fever");
        Logger.logInfoWithClass(FeverSync.class, ServiceNames.timerServiceName, "Full sync time : " + (syncDuration/1000) + " sec");

        Logger.logInfoWithClass(FeverSync.class, ServiceNames.syncServiceName, "Saving sync timestamp : " + new Date(syncTime.longValue()).toString());
        AppUtils.setLastSyncTime(context, syncTime);

        dataStore.close();
    }

    /**
     * Groups become labels. The Sparks label (fixed id "fever/label/spark") and the hot links
     * label are added when their preferences are on; labels no longer listed are removed.
     */
    private void syncGroups() throws LoggedException, FeedException, NetworkException {
        long startTime = System.currentTimeMillis();
        String groupsJson = feverApi.getGroups();
        Logger.logInfoWithClass(FeverSync.class, ServiceNames.timerServiceName, "Fever - Groups download time: "
                + (System.currentTimeMillis() - startTime) + " ms");

        // The parsed list is extended in place with the extra labels before insertion.
        List groups = new FeverGroupParser(context).parseGroups(groupsJson);

        if (PressPreferences.isFeverSyncSparks(context)) {
            Label sparks = new Label();
            sparks.setLabelId("fever/label/spark");
            sparks.setName(context.getString(StringResourceIds.fever_group_sparks));
            groups.add(sparks);
        }
        if (PressPreferences.isFeverSyncHotLinks(context)) {
            Label hot = new Label();
            hot.setLabelId("fever/label/hot");
            hot.setName(context.getString(StringResourceIds.fever_group_hot));
            groups.add(hot);
        }

        // removeLabelsNotIn also drops the Sparks or hot links label when its preference was
        // turned off, since its id is then absent from labelIds.
        String[] labelIds = SyncInserter.insertLabels(context, database, groups);
        LabelDao labelDao = new LabelDao(context);
        labelDao.open();
        labelDao.removeLabelsNotIn(labelIds);
        labelDao.close();
    }

    /**
     * Feeds become subscriptions; the group links are rebuilt from scratch.
     */
    private void syncFeeds() throws LoggedException, FeedException, NetworkException {
        long startTime = System.currentTimeMillis();
        String feedsJson = feverApi.getFeeds();
        Logger.logInfoWithClass(FeverSync.class, ServiceNames.timerServiceName, "Fever - Feeds download time: "
                + (System.currentTimeMillis() - startTime) + " ms");

        FeverSubscriptionResult result = new FeverSubscriptionParser(context).parseSubscriptions(feedsJson);

        // The buffer carries the ids of this response, which decide what is removed below; hasNew
        // only raises the favicon-caching flag.
        ContentBuffer buffer = SyncInserter.insertSubscriptions(context, database, result.getFeeds());
        if (buffer.hasNew()) PressPreferences.setCacheNewFavicons(context, true);

        SubscriptionStore subscriptionStore = new SubscriptionStore(context);
        subscriptionStore.open();
        subscriptionStore.removeSubscriptionsNotIn(buffer.getSubscriptionIds());
        subscriptionStore.close();

        SubscriptionLabelStore subscriptionLabelStore = new SubscriptionLabelStore(context);
        subscriptionLabelStore.open();
        // Links are deleted through the store's own connection and reinserted on the shared
        // database, so a group link removed on the server does not survive.
        subscriptionLabelStore.deleteAllSubscriptionLabels();
        subscriptionLabelStore.close();

        SyncInserter.insertSubscriptionLabels(context, database, result.getLabelLinks());
        if (PressPreferences.isFeverSyncSparks(context)) {
            // Spark links go in only with the preference on; with it off, the delete above leaves
            // none.
            SyncInserter.insertSparkSubscriptionLabels(database, result.getSparkFeeds());
        }
    }

    /**
     * Local items not in the unread list become read; the saved list sets the starred flags.
     * Returns the saved ids ("1,2,3").
     */
    private String syncItemIds() throws LoggedException, FeedException, NetworkException {
        FeverItemParser parser = new FeverItemParser(context);
        // parseItemIds returns the ids as one comma-separated string, which is split again here to
        // build the selections.
        String unreadIds = parser.parseItemIds(feverApi.getUnreadItemIds(), AppConstants.UNREAD, null);
        String savedIds = parser.parseItemIds(feverApi.getSavedItemIds(), null, AppConstants.STARRED);

        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        // The unread list only turns stored unread items read; nothing in this method turns read
        // items back to unread.
        feedStore.updateStatusExcept(AppUtils.buildSelectionString(context, unreadIds.split(",")), AppConstants.UNREAD, AppConstants.READ, true);
        feedStore.setStarredOnly(AppUtils.buildSelectionString(context, savedIds.split(",")));
        feedStore.close();
        return savedIds;
    }

    /**
     * Saved items that are not stored yet (an unread sync skips read ones) are fetched by id.
     */
    private void syncMissingSavedItems(String savedIds) {
        // An empty saved list means there is nothing to look for, and no query runs.
        if (savedIds.length() == 0) return;
        List<String> missingIds = new ArrayList<String>(Arrays.asList(savedIds.split(",")));
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        Cursor cursor = feedStore.queryFeedIdList(AppUtils.buildSelectionString(context, savedIds.split(",")));
        // The first column holds the stored ids joined by spaces; a null value leaves every saved
        // id to be fetched.
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            missingIds.removeAll(Arrays.asList(cursor.getString(0).split(" ")));
        }
        cursor.close();
        feedStore.close();

        if (missingIds.size() > 0) {
            // The HOT_LINKS_MISSING_FEEDS task type is reused here to fetch items by id, with {0,
            // 0} as its parameters, and the sync blocks until it is done.
            FeverFeedTask missingTask = new FeverFeedTask(context, database, listener, dbLock, FeedTaskType.HOT_LINKS_MISSING_FEEDS);
            missingTask.setFeedIds(missingIds.toArray(new String[0]));
            missingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0, 0});
            waitForTasks(new AsyncTask[]{missingTask});
        }
    }

    /**
     * Worker i pages items from since_id i*50 in steps of tasks*50 pages, so the workers
     * interleave.
     */
    private void syncItems(FeedTaskType taskType) {
        // Each worker gets the worker count and its start i * 50; with 3 workers the starts are 0,
        // 50 and 100.
        int tasks = syncMode.intValue() == 0 ? AppConstants.defaultSpanCount : AppConstants.defaultColumnCount;
        FeverFeedTask[] feedTasks = new FeverFeedTask[tasks];
        for (int i = 0; i < tasks; i++) {
            feedTasks[i] = new FeverFeedTask(context, database, listener, dbLock, taskType);
            feedTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{tasks, i * 50});
            pause();
        }
        // Returns only when every worker is done, so syncMissingSavedItems sees all of their
        // inserts.
        waitForTasks(feedTasks);
    }

    /**
     * Hot links replace the stored ones; items they point at that are not stored yet are fetched.
     */
    private void syncHotLinks() {
        FeverHotLinkStore hotLinkStore = new FeverHotLinkStore(context);
        hotLinkStore.open();
        // The stored hot links are cleared before the refetch, so only the links of this response
        // remain.
        hotLinkStore.clearHotLinks();
        hotLinkStore.clearHotLinkFeeds();
        hotLinkStore.close();

        // Fever numbers the pages of links from 1.
        FeverFeedTask hotLinkTask = new FeverFeedTask(context, database, listener, dbLock, FeedTaskType.HOT_LINKS);
        hotLinkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1, 1});
        waitForTasks(new AsyncTask[]{hotLinkTask});

        FeverHotLinkQuery hotLinkQuery = new FeverHotLinkQuery(context);
        hotLinkQuery.open();
        String orphanIds = hotLinkQuery.getOrphanFeedIds();
        hotLinkQuery.close();

        // A null result skips the fetch; otherwise the comma-separated ids go to a task that
        // fetches by id.
        if (orphanIds != null) {
            FeverFeedTask missingTask = new FeverFeedTask(context, database, listener, dbLock, FeedTaskType.HOT_LINKS_MISSING_FEEDS);
            missingTask.setFeedIds(orphanIds.split(","));
            missingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0, 0});
            waitForTasks(new AsyncTask[]{missingTask});
        }
    }

    private void deleteOldFeeds() {
        FeedStore feedStore = new FeedStore(context);
        feedStore.open();
        int deletedCount = feedStore.deleteExpiredFeeds();
        Logger.logInfoWithClass(FeverSync.class, ServiceNames.syncServiceName, "Number of feeds deleted: " + deletedCount);
        feedStore.close();
        // Resets the listener's progress once expiry is done; performSync then saves the time.
        listener.onProgress(0);
    }
}
