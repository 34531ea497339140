/*
 * Runs one Feedbin sync on the calling thread, one step after another, and each step finishes
 * before the next starts because runTasks blocks in waitForTasks. performSync opens a single
 * database. syncSubscriptions, syncTaggings, syncEntryPages and the FeedbinSyncTask workers all
 * write through it, and lock serialises the entry inserts. The since time is read once in the
 * constructor and given to the client and to every worker, so all requests of one run share the
 * same lower bound. If any step throws, setLastSyncTime is never reached and the next run starts
 * again from the old time.
 */
package com.sollerix.press.base.feedbin;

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
import com.sollerix.press.base.feedbin.parser.FeedbinEntryParser;
import com.sollerix.press.base.feedbin.parser.FeedbinSubscriptionParser;
import com.sollerix.press.base.feedbin.parser.FeedbinTagParser;
import com.sollerix.press.base.feedbin.parser.TagParseResult;
import com.sollerix.press.base.sync.OfflineSyncer;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.ContentBuffer;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Full Feedbin sync: offline marks, subscriptions, taggings (labels and subscription labels),
 * unread and starred ids, entry pages since the last sync through FeedbinSyncTask workers, the
 * missing unread/starred entries by id, then the read and starred states from the id lists.
 */
public class FeedbinSync extends OfflineSyncer {

	private Context context;
	private SyncListener listener;
	/**
	 * Sets the worker count in runTasks: 0 uses AppConstants.defaultSpanCount, and any other value
	 * uses defaultColumnCount.
	 */
	private Integer mode;
	private SQLiteDatabase database;
	/**
	 * Shared with every FeedbinSyncTask, and also taken here around the inserts of the pages
	 * fetched directly.
	 */
	private ReentrantLock lock;
	private FeedbinClient client;
	private Long since;

	public FeedbinSync(Context context, SyncListener listener, Integer mode) {
		this.context = context;
		this.listener = listener;
		this.mode = mode;
		this.lock = new ReentrantLock();
		this.since = AppUtils.getSyncTimeOrDefault(context);
		this.client = new FeedbinClient(context, since);
	}

	@Override
	public void performSync() throws LoggedException, FeedException, NetworkException {
		// Taken before any request and saved only when everything succeeded.
		Long syncTime = new Date().getTime();

		DataStore dataStore = new DataStore(context);
		dataStore.open();
		database = dataStore.getDatabase();

		// Pending local marks are sent before any server list is fetched, so the lists read below
		// are fetched after those marks went out.
		syncOffline(context, listener, FeedbinSync.class);

		listener.onFeedsStart();
		syncSubscriptions();

		listener.onSyncLabelsStart();
		syncTaggings();

		FeedbinEntryParser parser = new FeedbinEntryParser(context);
		// Both id lists are fetched before the entry pages; they drive syncMissingEntries and the
		// final read and starred updates.
		List unreadIds = parser.parseFeedIds(client.fetchUnreadEntries(false).getContent());
		List starredIds = parser.parseFeedIds(client.fetchStarredEntries().getContent());

		boolean readPages = PressPreferences.isSyncReadEnabled(context);
		if (readPages) listener.onSyncAllStart();
		else listener.onSyncUnreadStart();
		syncEntryPages(readPages);

		listener.onSyncStarredStart();
		// unread and starred entries that are not stored yet are fetched by id
		List missingIds = new ArrayList(unreadIds);
		missingIds.removeAll(starredIds);
		missingIds.addAll(starredIds);
		syncMissingEntries(missingIds);

		// The state updates run after every page and every missing entry has been inserted, so
		// entries added in this run are covered as well.
		String unreadSelection = AppUtils.buildSelectionString(context, (String[]) unreadIds.toArray(new String[unreadIds.size()]));
		String starredSelection = AppUtils.buildSelectionString(context, (String[]) starredIds.toArray(new String[starredIds.size()]));
		FeedStore feedStore = new FeedStore(context);
		feedStore.open();
		// unread entries not in the server's unread list become read, the listed ones unread
		feedStore.updateStatusExcept(unreadSelection, AppConstants.UNREAD, AppConstants.READ, true);
		feedStore.updateStatusWhere(unreadSelection, AppConstants.READ, AppConstants.UNREAD, true);
		feedStore.setStarredOnly(starredSelection);
		int deletedCount = feedStore.deleteExpiredFeeds();
		feedStore.close();
		Logger.logInfoWithClass(FeedbinSync.class, ServiceNames.syncServiceName, "Number of feeds deleted: " + deletedCount);
		listener.onProgress(0);

		Logger.logInfoWithClass(FeedbinSync.class, ServiceNames.syncServiceName, "Saving sync timestamp : " + new Date(syncTime).toString());
		AppUtils.setLastSyncTime(context, syncTime);

		dataStore.close();
	}

	private void syncSubscriptions() throws LoggedException, FeedException, NetworkException {
		ApiResponse response = client.fetchSubscriptions();
		// not modified: the stored subscriptions stay
		if (response.isNotModified()) return;

		List subscriptions = new FeedbinSubscriptionParser(context).parseSubscriptions(response.getContent());
		// The returned buffer holds the ids of this response; the removal of stored subscriptions
		// not in it runs afterwards, so a subscription dropped on the server disappears locally.
		ContentBuffer buffer = SyncInserter.insertSubscriptions(context, database, subscriptions);
		if (buffer.hasNew()) PressPreferences.setCacheNewFavicons(context, true);

		SubscriptionStore subscriptionStore = new SubscriptionStore(context);
		subscriptionStore.open();
		subscriptionStore.removeSubscriptionsNotIn(buffer.getSubscriptionIds());
		subscriptionStore.close();
	}

	private void syncTaggings() throws LoggedException, FeedException, NetworkException {
		ApiResponse response = client.fetchTaggings();
		if (response.isNotModified()) return;

		TagParseResult tags = new FeedbinTagParser(context).parseTags(response.getContent());
		// With no tag map, the stored labels and subscription links stay untouched, the same as
		// with a not-modified response.
		if (tags.getTagMap() == null) return;

		String[] labelIds = SyncInserter.insertLabels(context, database, new ArrayList(tags.getTagMap().values()));
		LabelDao labelDao = new LabelDao(context);
		labelDao.open();
		labelDao.removeLabelsNotIn(labelIds);
		labelDao.close();

		SubscriptionLabelStore subscriptionLabelStore = new SubscriptionLabelStore(context);
		subscriptionLabelStore.open();
		// All links are deleted and then reinserted from the tagged feeds, so a link removed on
		// the server does not linger. The delete goes through the store's own connection, while
		// the insert uses the shared database.
		subscriptionLabelStore.deleteAllSubscriptionLabels();
		subscriptionLabelStore.close();
		SyncInserter.insertSubscriptionLabels(context, database, tags.getTaggedFeeds());
	}

	/**
	 * Pages of entries since the last sync (all entries, or unread only). The Links header of a
	 * page gives the page to go to: the workers fetch the pages before it, then that page is
	 * fetched here once, for its entries and the next one, until a page names none beyond itself.
	 */
	private void syncEntryPages(boolean readPages) throws LoggedException, FeedException, NetworkException {
		// On the first pass the range is pages 1..0, so runTasks starts no worker and page 1 is
		// fetched here. If its Links header names page 5, the workers fetch pages 2 to 4 and page
		// 5 is fetched here next. firstPage then becomes 6, and the loop stops once getNextPage is
		// null or below 6.
		int firstPage = 1;
		Integer lastPage = Integer.valueOf(1);
		while (lastPage != null && lastPage.intValue() >= firstPage) {
			// the entry states come from the id lists afterwards, so no list is given here
			runTasks(null, readPages, firstPage, lastPage.intValue() - 1);
			ApiResponse response = readPages ? client.fetchReadEntriesPage(lastPage) : client.fetchUnreadEntriesPage(lastPage);
			List entries = new FeedbinEntryParser(context).parseEntries(response.getContent(), null);
			// The workers take the same lock; at this point runTasks has already waited for them.
			lock.lock();
			try {
				SyncInserter.insertFeeds(context, database, entries);
			} finally {
				lock.unlock();
			}
			firstPage = lastPage.intValue() + 1;
			lastPage = response.getNextPage();
		}
	}

	/**
	 * ids is changed in place: ids already stored are removed from the caller's list before the
	 * rest are fetched. An empty list returns before any query.
	 */
	private void syncMissingEntries(List ids) {
		if (ids.size() == 0) return;

		String selection = AppUtils.buildSelectionString(context, (String[]) ids.toArray(new String[ids.size()]));
		FeedStore feedStore = new FeedStore(context);
		feedStore.open();
		Cursor cursor = feedStore.queryFeedIdList(selection);
		// A null cursor or an empty id_list leaves every id in the list, so all of them are
		// fetched.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// space-separated ids already stored
				String stored = cursor.getString(cursor.getColumnIndex("id_list"));
				if (stored != null && stored.length() > 0) ids.removeAll(Arrays.asList(stored.split(" ")));
			}
			cursor.close();
		}
		feedStore.close();

		if (ids.size() > 0) {
			// Ceiling division: if PAGE_SIZE were 100, 250 ids would give (250 + 99) / 100 = 3
			// pages, and exactly 100 ids would give 1.
			int pages = (ids.size() + FeedbinClient.PAGE_SIZE - 1) / FeedbinClient.PAGE_SIZE;
			runTasks(ids, false, 1, pages);
		}
	}

	/**
	 * Spreads pages firstPage..lastPage over the workers: worker i takes firstPage + i, then every
	 * tasks-th page. Returns when all workers are done.
	 */
	private void runTasks(List feedIds, boolean readPages, int firstPage, int lastPage) {
		// With 3 workers for pages 2 to 8, worker 0 takes pages 2, 5 and 8, worker 1 takes 3 and
		// 6, and worker 2 takes 4 and 7.
		int tasks = mode.intValue() == 0 ? AppConstants.defaultSpanCount : AppConstants.defaultColumnCount;
		// There are never more workers than pages. An empty range (lastPage = firstPage - 1) gives
		// 0, so nothing runs and waitForTasks gets an empty array; callers keep lastPage at least
		// firstPage - 1.
		if (tasks > lastPage - firstPage + 1) tasks = lastPage - firstPage + 1;

		FeedbinSyncTask[] syncTasks = new FeedbinSyncTask[tasks];
		for (int i = 0; i < tasks; i++) {
			syncTasks[i] = new FeedbinSyncTask(context, database, listener, lock, since, feedIds, readPages, null);
			syncTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstPage + i, lastPage, tasks);
		}
		waitForTasks(syncTasks);
	}
}
