/*
 * Background task that downloads Feedbin entries page by page and inserts them into the given
 * SQLite database. The page range comes from the start, end and step passed to execute; each page
 * is fetched as a slice of a given id list, as read entries or as unread entries, then parsed and
 * inserted under the caller-supplied lock. A failure on one page is logged or dropped, and the
 * loop goes on to the next page.
 */
package com.sollerix.press.base.feedbin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.feedbin.parser.FeedbinEntryParser;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FeedbinSyncTask extends AsyncTask<Integer, Integer, Integer> {
	private Context context;
	private SQLiteDatabase database;
	private SyncListener progressListener;
	private Integer startPage, endPage, pageStep;
	private Long since;
	private ReentrantLock databaseLock;
	/**
	 * When feedIds is set, every page becomes an id slice; readFeedIds is used only by the parser,
	 * when readPages is true.
	 */
	private List readFeedIds, feedIds;
	private FeedbinClient feedbinClient;
	private boolean readPages;

	public FeedbinSyncTask(Context context, SQLiteDatabase database, SyncListener progressListener, ReentrantLock databaseLock, Long since, List feedIds, boolean readPages, List readFeedIds) {
		super();
		this.context = context;
		this.database = database;
		this.progressListener = progressListener;
		this.databaseLock = databaseLock;
		this.feedIds = feedIds;
		this.readFeedIds = readFeedIds;
		this.readPages = readPages;
		this.since = since;
	}
	
	@Override
	protected Integer doInBackground(Integer... params)  {
		return syncPages(params);
	}
	
	/**
	 * params must hold start page, end page and step; for {1, 5, 2}, pages 1, 3 and 5 are synced
	 * and onProgress(100) follows each page. Fewer than three params throws, and the catch below
	 * logs it. Always returns null.
	 */
	protected Integer syncPages(Integer... params) {
		try {
			this.startPage = params[0];
			this.endPage = params[1];
			this.pageStep = params[2];
			// Built here with since because the paged entry requests send it as a query parameter.
			this.feedbinClient = new FeedbinClient(this.context, since);
			while(this.startPage <= this.endPage) {
				syncPage(this.startPage);
				this.startPage = this.startPage + this.pageStep;
				progressListener.onProgress(100);
			}
		}
		catch (Exception ex) {
			AppUtils.logError(this.context, ex, "Feedbin - Exception in worker task");	
		} 
		return null;
	}
	
	private void syncPage(Integer currentPage) {
		try { 
			ApiResponse response = new ApiResponse();
			Integer statusParam, starredParam;
			// fetch content
			if (this.feedIds != null) {
				// With feedIds, each page is a slice of the id list. For example, page 2 with
				// PAGE_SIZE 50 gives subList(50, 100), with the end capped at the list size. A
				// start past the list throws, and the error is logged below.
				int pageOffset = currentPage - 1;
				int start = pageOffset * FeedbinClient.PAGE_SIZE;
				int end = (pageOffset * FeedbinClient.PAGE_SIZE) + FeedbinClient.PAGE_SIZE;
				end = (end > this.feedIds.size())? this.feedIds.size() : end;
				// Id slices always request page 1 of the result, and their entries are stored as
				// read and starred.
				response = feedbinClient.fetchEntriesByIds( this.feedIds.subList(start, end), 1);
				statusParam = AppConstants.READ;
				starredParam = AppConstants.STARRED;
			}
			else {
				if (this.readPages) {
					response = feedbinClient.fetchReadEntriesPage(currentPage);
					statusParam = AppConstants.READ;
					starredParam = AppConstants.UNSTARRED;
				}
				else {
					response = feedbinClient.fetchUnreadEntriesPage(currentPage);
					statusParam = AppConstants.UNREAD;
					starredParam = AppConstants.UNSTARRED;
				}
			}
			if (response != null) {
				List items = new ArrayList();
				if (response.getContent() != null) {
					// time parsing
					long t1 = System.currentTimeMillis();
					FeedbinEntryParser parser = new FeedbinEntryParser(this.context);
					// With readPages, items are parsed against readFeedIds, and statusParam and
					// starredParam go unused.
					if (readPages) {
						items = parser.parseEntries(response.getContent(), this.readFeedIds);
					}
					else {
						items = parser.parseEntriesPage(response.getContent(), statusParam, starredParam);
					}
		t1 = System.currentTimeMillis() - t1;
		Logger.logInfoWithClass(FeedbinSyncTask.class, ServiceNames.timerServiceName, "Feedbin - Feed parse time: " + t1 + " ms");
				}
				// time database insertion
				long t1 = System.currentTimeMillis();
				// For an empty page nothing is inserted and the lock is not taken, but the timing
				// is still logged.
				if(items.size() > 0) {
					// Inserts are serialised through the caller's lock, and finally releases it
					// even if insertFeeds throws.
					databaseLock.lock();
					try {
						SyncInserter.insertFeeds(this.context, this.database, items);
					} finally {
						databaseLock.unlock();
					}
				}
	t1 = System.currentTimeMillis() - t1;
	Logger.logInfoWithClass(FeedbinSyncTask.class, ServiceNames.timerServiceName, "Feedbin - Feed database time: " + t1 + " ms");
			}
		}
		catch (LoggedException ex) { }
		catch (FeedException fe) { }
		catch (NetworkException ne) {
			// only retryable network errors are logged
			if (ne != null && ne.isRetryable()) {
				AppUtils.logError(this.context, ne, "Feedbin - Syncing feeds in worker task");
			}
		}
		catch (Exception ex) {
			// Any other exception, such as a slice start past the list or a parse failure, is
			// logged and the page is skipped.
			AppUtils.logError(this.context, ex, "Feedbin - Syncing feeds in worker task");	
		} 
	}
}
