/*
 * Runs one Fever sync job off the main thread, chosen by the FeedTaskType given to the constructor
 * and started with two Integer parameters: a page step and a start offset. Each job pages through
 * FeverApi responses, parses them and inserts the results through SyncInserter while holding the
 * shared dbLock. Paging stops when a fetch method reports it is caught up, which also happens when
 * a LoggedException, NetworkException or FeedException is swallowed. The missing-feeds job needs
 * setFeedIds before execution.
 */
package com.sollerix.press.base.fever;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.fever.model.HotLink;
import com.sollerix.press.base.fever.parser.FeverHotLinkParser;
import com.sollerix.press.base.fever.parser.FeverItemParser;
import com.sollerix.press.base.fever.parser.FeverItemsResult;
import com.sollerix.press.base.sync.SyncListener;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FeverFeedTask extends AsyncTask<Integer, Void, Object> {
	
	private Context context;
	private FeedTaskType taskType;
	/**
	 * Created afresh by syncFeeds and read by fetchFeed, so fetchFeed relies on syncFeeds having
	 * run first.
	 */
	private FeverItemParser itemParser;
	
	/**
	 * Item ids for the HOT_LINKS_MISSING_FEEDS job; null until setFeedIds is called.
	 */
	private String[] feedIds;
	
	private FeverApi feverApi;
	
	private SQLiteDatabase database;
	private SyncListener listener;
	/**
	 * Shared with the caller; every SyncInserter call here runs between lock and an unlock in a
	 * finally block.
	 */
	private ReentrantLock dbLock;
	
    @Override
	protected Object doInBackground(Integer... params) {
		return runTask(params);
    }
	
    public FeverFeedTask(Context context, SQLiteDatabase database, SyncListener listener, 
									ReentrantLock dbLock, FeedTaskType taskType) {
		this.context = context;
		this.database = database;
		this.listener = listener;
		this.dbLock = dbLock;
		this.taskType = taskType;
		
		feverApi = new FeverApi(this.context);
	}
	
	/**
	 * Reads params[0] as the step and params[1] as the start offset; fewer params throw
	 * ArrayIndexOutOfBoundsException, which, like any exception reaching here, is only logged.
	 * Always returns null, so the result carries no success signal.
	 */
	protected Object runTask(Integer... params) {
		try {
			int incrementStart = params[0];
			int offsetStart = params[1];
			
			switch(taskType) {
				case UNREAD_FEEDS:
					syncFeeds(incrementStart, offsetStart, true);
					break;
				case ALL_FEEDS:
					syncFeeds(incrementStart, offsetStart, false);
					break;
				case HOT_LINKS:
					// Unlike syncFeeds, the offset advances by the raw step: step 1 from 0 fetches
					// pages 0, 1, 2 until one parses to an empty list.
					while(true) {
						boolean caughtUp = fetchHotLinks(offsetStart);
						offsetStart += incrementStart;
						
						listener.onProgress(50);
						
						if (caughtUp)
							break;
					}
					break;
				case HOT_LINKS_MISSING_FEEDS:
					// The exception thrown here lands in the catch below and is only logged.
					if(feedIds == null) {
						throw new IllegalStateException("Feed ids need to be added before the " + taskType.name() 
					        + " task can be completed.");
					}
					fetchMissingFeeds();
					break;
				// Unreachable for the current constants; a new FeedTaskType without a case here is
				// logged from this branch.
				default:
					throw new IllegalStateException("FeverFeedWorker task " + taskType.name() + " not supported.");
			}
			
		} catch(Exception e) {
			AppUtils.logError(context, e, "FeverFeedWorkerAsyncTask");
		}
		
		return null;
	}
	
	public void setFeedIds(String[] feedIds) {
		this.feedIds = feedIds;
	}

	
	/**
	 * Advances the since-offset by step times 50 per page: step 2 from 0 requests 0, 100, 200 and
	 * so on until fetchFeed reports caught up.
	 */
	private void syncFeeds(int incrementStart, int offsetStart, boolean unreadOnly) {
		itemParser = new FeverItemParser(context);
		
		int offsetIncrement = incrementStart * 50;
		
		while(true) {
			boolean caughtUp = fetchFeed(offsetStart, unreadOnly);
			offsetStart += offsetIncrement;
			
			listener.onProgress(50);
			
			if (caughtUp)
				break;
		}
	}
	
	/**
	 * Returns true, ending syncFeeds' loop, when the parsed result is empty or one of the three
	 * checked exceptions is swallowed; any other exception propagates to runTask.
	 */
	private boolean fetchFeed(Integer sinceId, boolean unreadOnly) {
		boolean caughtUp = true;
		
		try {
			long timerStart = System.currentTimeMillis();
			String itemsJson = feverApi.getItemsSince(sinceId);
			long timerStop = System.currentTimeMillis();
			long time = timerStop - timerStart;
            Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, "Fever - Feed download time: " + time + " ms");            
			
            timerStart = System.currentTimeMillis();
            boolean includeSparks = PressPreferences.isFeverSyncSparks(context);
            FeverItemsResult result = itemParser.parseItems(itemsJson, unreadOnly, includeSparks);
            timerStop = System.currentTimeMillis();
            time = timerStop - timerStart;
            Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, "Fever - Feed parse time: " + time + " ms");
            
            if(!result.isEmpty()) {
                // A result that is not empty yet holds no items keeps paging going, with nothing
                // inserted for this page.
                if(result.getItems().size() == 0) {
                    caughtUp = false;
                } else {
                	timerStart = System.currentTimeMillis();
                    dbLock.lock();
                    try {
                        SyncInserter.insertFeeds(context, database, result.getItems());
                    } finally {
                        dbLock.unlock();
                    }
                    timerStop = System.currentTimeMillis();
                    time = timerStop - timerStart;
                    Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, 
                    		"Fever - Feed database time: " + time + " ms"); 	
                    
                    caughtUp = false;
                }
            }
            
		} catch(LoggedException e) {
		} catch(NetworkException n) {
		} catch(FeedException f) {
		}
		
		return caughtUp;
	}
	
	/**
	 * An empty parsed list or a swallowed checked exception returns true, which stops the
	 * HOT_LINKS loop.
	 */
	private boolean fetchHotLinks(int offset) {
		boolean caughtUp = true;
		
		try {
			long timerStart = System.currentTimeMillis();
			String linksJson = feverApi.getLinks(offset);
			long timerStop = System.currentTimeMillis();
			long time = timerStop - timerStart;
			Logger.logInfoWithClass(FeverSync.class, ServiceNames.timerServiceName, 
					"Fever - Hot Links download time: " + time + " ms");
			
			timerStart = System.currentTimeMillis();
			FeverHotLinkParser parser = new FeverHotLinkParser(context);
			List<HotLink> hotLinkList = parser.parseHotLinks(linksJson);
            timerStop = System.currentTimeMillis();
            time = timerStop - timerStart;
            Logger.logInfoWithClass(FeverSync.class, ServiceNames.timerServiceName, 
            		"Fever - Hot Links parsing time: " + time + " ms");
            
            if (hotLinkList.size() == 0) {
            	caughtUp = true;
            } else {
	            timerStart = System.currentTimeMillis();
	            dbLock.lock();
	            try {
	                SyncInserter.insertFeverHotLinks(database, hotLinkList);
	            } finally {
	                dbLock.unlock();
	            }
	            // Each link's comma-separated item ids, such as "3,7,9" giving three ids, are
	            // inserted with the lock taken per link, so other holders of dbLock can run
	            // between links.
	            for(HotLink hotLink : hotLinkList) {
		            dbLock.lock();
		            try {
	                    SyncInserter.insertHotLinkFeeds(database, hotLink.getId().toString(), hotLink.getItemIds().split(","));
		            } finally {
		                dbLock.unlock();
		            }
	            }
	            timerStop = System.currentTimeMillis();
	            time = timerStop - timerStart;
	            Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, 
	            		"Fever - Hot Links database time: " + time + " ms");
	            
	            caughtUp = false;
            }
			
		} catch(LoggedException e) {
		} catch(NetworkException n) {
		} catch(FeedException f) {
		}
		
		return caughtUp;
	}
	
	/**
	 * Requests feedIds in batches of at most 50: 120 ids go out as [0,50), [50,100) and [100,120).
	 * An empty array still makes one request with no ids. A swallowed checked exception abandons
	 * all remaining batches.
	 */
	private void fetchMissingFeeds() {
		try {
			int indexStart = 0;
			int indexEnd = Math.min(50, feedIds.length);
			FeverItemParser parser = new FeverItemParser(context);
			
			while(true) {
				long timerStart = System.currentTimeMillis();
	        	String itemsJson = feverApi.getItemsByIds(Arrays.copyOfRange(feedIds, indexStart, indexEnd));
	        	long timerStop = System.currentTimeMillis();
	        	long time = timerStop - timerStart;
	        	Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, 
	        			"Fever - Hot Link feeds download time: " + time + " ms");
	        	
	        	timerStart = System.currentTimeMillis();
	        	FeverItemsResult result = parser.parseItemsFiltered(itemsJson, false, true, false);
	        	timerStop = System.currentTimeMillis();
	        	time = timerStop - timerStart;
	        	Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, 
	        			"Fever - Hot Links feeds parsing time: " + time + " ms");
	        	
	        	timerStart = System.currentTimeMillis();
	        	dbLock.lock();
	        	try {
	        		SyncInserter.insertFeeds(context, database, result.getItems());
	        	} finally {
	        		dbLock.unlock();
	        	}
	        	timerStop = System.currentTimeMillis();
	        	time = timerStop - timerStart;
	        	Logger.logInfoWithClass(FeverFeedTask.class, ServiceNames.timerServiceName, 
	        			"Fever - Hot Links feeds database time: " + time + " ms");
	        	
	        	// Computed before indexEnd advances, so the final batch is inserted before the
	        	// loop stops.
	        	boolean caughtUp = (indexEnd >= feedIds.length);
	        	indexStart = indexEnd;
	        	indexEnd =  Math.min(indexEnd + 50, feedIds.length);
	        	
	        	if(caughtUp)
		        	break;
			}
			
		} catch(LoggedException e) {
		} catch(NetworkException n) {
		} catch(FeedException f) {
		}
	}
}
