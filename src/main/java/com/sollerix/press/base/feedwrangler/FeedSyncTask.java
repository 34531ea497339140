/*
 * Pages through item ids from the Feed Wrangler API in a background AsyncTask, starting at
 * params[0] and stepping by params[1], until a page returns a count other than 1000. For each
 * page, syncFeeds or syncStarredFeedIds (chosen by the SyncType given to the constructor) parses
 * the ids and asks FeedStore which of them are already stored. It passes the rest to
 * syncMissingFeeds, which downloads them and stores them through storeParsedFeeds. Writes happen
 * while holding the ReentrantLock passed in, so callers sharing that lock serialize their writes.
 * Each finished page reports 1000 to the SyncListener through onProgressUpdate.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.wrangler.FeedItemParser;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FeedSyncTask extends AsyncTask<Integer, Integer, Integer> {

	private Context context;
	private FeedWranglerApi api;
	/**
	 * Start of the next page to request; advanced by limit after every page.
	 */
	private Integer offset;
	/**
	 * Step added to offset per page, taken from params[1].
	 */
	private Integer limit;
	
	private SQLiteDatabase database;
	private SyncListener listener;
	/**
	 * Guards writes; held only around setStarredOnly and SyncInserter.insertFeeds here, and
	 * released in a finally block at both sites.
	 */
	private ReentrantLock databaseLock;
	/**
	 * Picks the branch taken on each loop pass; a type with no case reaches default and throws
	 * IllegalStateException.
	 */
	private SyncType syncType;
	
	public FeedSyncTask(Context context, SQLiteDatabase database, 
			 			SyncListener listener, ReentrantLock databaseLock,
			 			SyncType type) {
		this.context = context;
		this.database = database;
		this.listener = listener;
		this.databaseLock = databaseLock;
		this.syncType = type;
	}
	 
    @Override
    protected Integer doInBackground(Integer... params) {
    	
    	try {
			// The caller must pass at least two values, start offset then step; with fewer,
			// params[1] raises ArrayIndexOutOfBoundsException, which the generic catch logs.
			offset = params[0];
			limit = params[1];
			int responseSize = 0;
				
			// The api must exist before any sync method runs, since each of them calls it first.
			api = new FeedWranglerApi(context);
			
	    	do {
	    		switch(syncType) {

		    		case SYNC_FEEDS:
		    			responseSize = syncFeeds(offset, false);
				    	break;
				    	
		    		case SYNC_UNREAD_FEEDS:
		    			responseSize = syncFeeds(offset, true);
				    	break;
				    	
		    		case SYNC_STARRED_FEED_IDS:
		    			responseSize = syncStarredFeedIds(offset);
		    			break;
	
				    default:
				    	throw new IllegalStateException("FeedWranglerWorkerTask type is not initialized. Please init.");
	    		}
	    		
	    		// Advances whatever the page count was, e.g. offset 0 with limit 1000 gives 1000,
	    		// then 2000 on the next pass.
	    		offset = offset + limit;				
				// AsyncTask runs onProgressUpdate on the UI thread, which forwards 1000 to the
				// listener.
				publishProgress(1000);

	    	// a full page of 1000 means there may be more to fetch
	    	} while (responseSize == 1000);

    	} catch (LoggedException e) {
    	} catch (FeedException e) {
    	} catch (NetworkException e) {
    		// Only retryable network failures are logged; any exception ends the paging loop
    		// because the try encloses it.
    		if(e != null && e.isRetryable())
    			AppUtils.logError(context, e, "Feed Wrangler - Syncing feeds in worker task");
		} catch (Exception e) {
    		// Also catches the IllegalStateException thrown by the default branch.
    		AppUtils.logError(context, e, "Feed Wrangler - Exception in worker task");
    	}
    	
        return null;
    }

	@Override
    protected void onProgressUpdate(Integer... values) {
		listener.onProgress(values[0]);
    }

	/**
	 * Marks the fetched ids through setStarredOnly while holding databaseLock, then fetches items
	 * for the ids the query did not return. Returns the count of ids on the page.
	 */
	private int syncStarredFeedIds(int offset) throws LoggedException, FeedException, NetworkException {

		long t1, t2;
		
		t1 = System.currentTimeMillis();
		String jsonString = api.fetchStarredItemIds(offset);
		t2 = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Feed ids download time: " + (t2 - t1) + " ms");

		t1 = System.currentTimeMillis();
		ArrayList<String> feedIds = new FeedItemParser(context).parseItemIds(jsonString);
		int pageSize = feedIds.size();
		t2 = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Feed ids parse time: " + (t2 - t1) + " ms");

		t1 = System.currentTimeMillis();

		if(feedIds.size() > 0) {
			String idList = quoteAndJoinIds(feedIds);
			
			// Lock is taken before the store opens, so opening and marking run as one guarded
			// step.
			databaseLock.lock();
			FeedStore feedStore = new FeedStore(context);
			try {
				feedStore.open();
				feedStore.setStarredOnly(idList);
			} finally {
				databaseLock.unlock();
			}
			
			// The cursor's id_list column holds the stored ids as one space-separated string.
			Cursor feedIdCursor = feedStore.queryFeedIdList(idList);
			if (feedIdCursor != null && feedIdCursor.moveToFirst()) {

				String returnedIdString = feedIdCursor.getString(feedIdCursor.getColumnIndex("id_list"));
				feedIdCursor.close();
				// Cursor and store are closed before the network fetch in syncMissingFeeds.
				feedStore.close();
				
				// drop ids that are already stored locally
				if(returnedIdString != null) {
					String[] returnedIds = returnedIdString.split(" ");
					feedIds.removeAll(Arrays.asList(returnedIds));
				}
				
				// Only ids absent from id_list are fetched: page ids 1, 2, 3 with id_list "1 3"
				// leave [2].
				syncMissingFeeds(feedIds, "Missing starred feeds");
			} else {
				feedStore.close();
			}
		}
		t2 = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Starred feed database time: " + (t2 - t1) + " ms");

		// pageSize is taken before removeAll, so the paging loop sees the full page count, not the
		// count of missing ids.
		return pageSize;
	}

	/**
	 * Returns the count of ids on the page. If the query yields no row, nothing is fetched.
	 */
	private int syncFeeds(int offset, boolean unreadOnly) throws LoggedException, FeedException, NetworkException {

		long t1, t2;
		
		t1 = System.currentTimeMillis();
		// unreadOnly is passed through to the request and also picks the timing label used below.
		String jsonString = api.fetchItemIds(offset, unreadOnly);
		t2 = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Feed download time: " + (t2 - t1) + " ms");

		FeedItemParser parser = new FeedItemParser(context);
		ArrayList<String> feedIds = parser.parseItemIds(jsonString);
		// Counted before filtering, for the same reason as in syncStarredFeedIds.
		int pageSize = feedIds.size();
		
		t1 = System.currentTimeMillis();
		if(feedIds.size() > 0) {
			String idList = quoteAndJoinIds(feedIds);
			
			FeedStore feedStore = new FeedStore(context);
			feedStore.open();
			Cursor feedIdCursor = feedStore.queryFeedIdList(idList);
			if (feedIdCursor != null && feedIdCursor.moveToFirst()) {
				String returnedIdString = feedIdCursor.getString(feedIdCursor.getColumnIndex("id_list"));
				
				feedIdCursor.close();
				feedStore.close();
				
				// drop ids that are already stored locally
				if(returnedIdString != null) {
					String[] returnedIds = returnedIdString.split(" ");
					feedIds.removeAll(Arrays.asList(returnedIds));
				}
				
				syncMissingFeeds(feedIds, (unreadOnly ? "Missing unread feeds" : "Missing all feeds"));
			} else {
				feedStore.close();
			}
		}
		t2 = System.currentTimeMillis();
		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Feed database time: " + (t2 - t1) + " ms");

		return pageSize;
	}

	/**
	 * Sends one fetchItems request for all remaining ids; an empty list makes no request.
	 */
	private void syncMissingFeeds(ArrayList<String> feedIds, String timerTaskLabel) throws LoggedException, FeedException, NetworkException {
		long t1;
		long t2;
		if (feedIds.size() != 0) {

			t1 = System.currentTimeMillis();
			String jsonString = api.fetchItems(feedIds);
			t2 = System.currentTimeMillis();
			Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Missing feed download time: " + (t2 - t1) + " ms");
			
	        storeParsedFeeds(jsonString, timerTaskLabel);
		}
	}

	/**
	 * @param jsonString - jsonString to store
	 * @param timerTaskLabel - label used in the timing log messages
	 * @return number of feeds parsed
	 * @throws FeedException 
	 */
	private int storeParsedFeeds(String jsonString, String timerTaskLabel) throws LoggedException, FeedException, NetworkException {
		// Stays 0 when the response is null.
		int streamSize = 0;
        if (jsonString == null) {
        	Logger.logDebug("Can't sync streams, jsonString is null");
        	
        } else {

    		long t1, t2;

    		t1 = System.currentTimeMillis();
    		FeedItemParser parser = new FeedItemParser(context);
    		List feeds = parser.parseItems(jsonString);
    		t2 = System.currentTimeMillis();
    		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - " + timerTaskLabel + " parse time: " + (t2 - t1) + " ms");

    		t1 = System.currentTimeMillis();
    		if(feeds.size() > 0) {

    			// Writes go through the database handle given to the constructor, not through
    			// FeedStore.
    			databaseLock.lock();
    			try {
    				SyncInserter.insertFeeds(context, database, feeds);
    			} finally {
    				databaseLock.unlock();
    			}
    		}
    		t2 = System.currentTimeMillis();
    		Logger.logInfoWithClass(FeedSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - " + timerTaskLabel + " database time: " + (t2 - t1) + " ms");

    		streamSize = feeds.size();
        }
        return streamSize;
	}

	/**
	 * Builds the comma-separated list passed to FeedStore, each id first passed through
	 * AppUtils.sqlEscape.
	 */
	private String quoteAndJoinIds(ArrayList<String> feedIds) {
		StringBuilder result = new StringBuilder();
		for (String id : feedIds) {
			result.append(AppUtils.sqlEscape(id) + ",");
		}
		// Drops the trailing comma: ids x and y give escaped x, a comma, then escaped y. An empty
		// list would make substring throw, so both callers check the size first.
		return result.toString().substring(0, result.length() - 1);
	}

}
