/*
 * Downloads items for each stream id in page order from page 0, and stores the items the parser
 * keeps for lastSyncTime along with labels tying their ids to the stream. doInBackground drives
 * the loop, while syncStreamPage fetches, parses and inserts one page and returns whether that
 * stream is exhausted. Inserts run under the shared ReentrantLock, and each page reports 100 to
 * the listener. Any exception stops the whole task, so the remaining streams are skipped.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.wrangler.FeedItemParser;
import com.sollerix.press.base.wrangler.FeedItemResult;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class StreamSyncTask extends AsyncTask<Integer, Integer, Integer> {

	private Context context;
	private FeedWranglerApi api;

	private SQLiteDatabase database;
	private SyncListener listener;
	private ReentrantLock databaseLock;
	/**
	 * Raw list; each element is cast to String in doInBackground, so a non-String element ends the
	 * task through the generic catch.
	 */
	private List streamIds;
	private Long lastSyncTime;

	public StreamSyncTask(Context context, SQLiteDatabase database,
			SyncListener listener, ReentrantLock databaseLock,
			List streamIds, Long lastSyncTime) {

		this.context = context;
		this.database = database;
		this.listener = listener;
		this.databaseLock = databaseLock;
		this.streamIds = streamIds;
		this.lastSyncTime = lastSyncTime;

		this.api = new FeedWranglerApi(this.context);
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Replaces the instance built in the constructor.
		api = new FeedWranglerApi(context);

		try {
			String streamId;

			for (Object streamIdObj : streamIds) {
				streamId = (String) streamIdObj;

				int page = 0;
				boolean reachedEnd = false;
				// The do-while fetches page 0 of every stream even when it turns out empty.
				do {
					reachedEnd = syncStreamPage(streamId, page);
					page++;	

					publishProgress(100);

				} while(!reachedEnd);
			}
			
		} catch (LoggedException e) {
		} catch (FeedException e) {
		} catch (NetworkException e) {
			// Only retryable network failures are logged.
			if (e != null && e.isRetryable())
				AppUtils.logError(context, e,
						"Feed Wrangler - NetworkException - Syncing stream feeds in worker task");
		} catch (Exception e) {
			AppUtils.logError(context, e,
					"Feed Wrangler - " + e.getClass() + " - Syncing feeds in worker task");
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onProgress(values[0]);
	}

	/**
	 * Returns true when the response is null or the parser reports the end of the stream.
	 */
	private boolean syncStreamPage(String streamId, int page) throws LoggedException, FeedException, NetworkException {
		long t1, t2;
		boolean reachedEnd;

		t1 = System.currentTimeMillis();
		String jsonString;
		jsonString = api.fetchStreamItems(streamId, page);
		t2 = System.currentTimeMillis();
		Logger.logInfoWithClass(StreamSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Stream feed download time: " + (t2 - t1) + " ms");

		if (jsonString == null) {
			Logger.logDebug("Can't sync streams, jsonString is null");
			// A null response ends this stream, so the outer loop moves on to the next one.
			reachedEnd = true;

		} else {

			t1 = System.currentTimeMillis();
			FeedItemParser parser = new FeedItemParser(context);
			FeedItemResult feedResult = parser.parseItemsSince(jsonString, lastSyncTime);
			t2 = System.currentTimeMillis();
			Logger.logInfoWithClass(StreamSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Stream feed parse time: " + (t2 - t1) + " ms");

			t1 = System.currentTimeMillis();
			// An empty page takes no lock and writes nothing.
			if (feedResult.getItems().size() > 0) {
				databaseLock.lock();
				try {
					SyncInserter.insertFeeds(context, database, feedResult.getItems());
					// Items and their stream labels are written in one locked section, so another
					// holder of the lock cannot write between them.
					SyncInserter.insertFeedLabels(database, feedResult.getIds(), streamId);
				} finally {
					databaseLock.unlock();
				}
			}
			t2 = System.currentTimeMillis();
			Logger.logInfoWithClass(StreamSyncTask.class, ServiceNames.timerServiceName, "Feed Wrangler - Stream feed database time: " + (t2 - t1) + " ms");

			reachedEnd = feedResult.isReachedEnd();
		}
		return reachedEnd;
	}

}
