package com.sollerix.press.base.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.Logger;

import java.util.Calendar;

public abstract class OfflineSyncer {

	public abstract void performSync()	throws LoggedException, FeedException, NetworkException;
	
	/**
	 * Sends stored local marks to the callback in a fixed order: read, unread, starred, unstarred.
	 * Groups with no ids are skipped.
	 */
	protected void syncOffline(Context context, SyncListener callback, Class clazz) {
		// All previous changes have the same timestamp.
		Long now = Calendar.getInstance().getTimeInMillis();
		
		FeedStore fStore = new FeedStore(context);
		fStore.open();

		Cursor cursor = fStore.queryFeedIdsByStatus(AppConstants.READ, false);
		String[] feedIds = extractFeedIds(cursor);
		if (feedIds.length > 0) {
			Logger.logInfoWithClass(clazz, ServiceNames.syncServiceName, "Syncing offline Read items: " + feedIds.length);
			callback.onMarkFeeds(feedIds, FeedAction.MARK_FEED_READ, now);
		}
		cursor.close();
				
		cursor = fStore.queryFeedIdsByStatus(AppConstants.UNREAD, false);
		feedIds = extractFeedIds(cursor);
		if (feedIds.length > 0) {
			Logger.logInfoWithClass(clazz, ServiceNames.syncServiceName, "Syncing offline Unread items: " + feedIds.length);
			callback.onMarkFeeds(feedIds, FeedAction.MARK_FEED_UNREAD, now);
		}
		cursor.close();	
		
		cursor = fStore.queryFeedIdsByStarred(AppConstants.STARRED, false);
		feedIds = extractFeedIds(cursor);
		if (feedIds.length > 0) {
			Logger.logInfoWithClass(clazz, ServiceNames.syncServiceName, "Syncing offline Starred items: " + feedIds.length);
			callback.onMarkFeeds(feedIds, FeedAction.MARK_FEED_STARRED, now);
			}
		cursor.close();
		
		cursor = fStore.queryFeedIdsByStarred(AppConstants.UNSTARRED, false);
		feedIds = extractFeedIds(cursor);
		if (feedIds.length > 0) {
			Logger.logInfoWithClass(clazz, ServiceNames.syncServiceName, "Syncing offline Unstarred items: " + feedIds.length);
			callback.onMarkFeeds(feedIds, FeedAction.MARK_FEED_UNSTARRED, now);
		}
		cursor.close();

		fStore.close();	
	}
	
	/**
	 * Never returns null; an empty cursor gives an empty array. Reads the "feed_id" column of
	 * every row.
	 */
	private String[] extractFeedIds(Cursor cursor) {
		int numIds = cursor.getCount();
		String[] ids = new String[numIds];
		
		if (numIds > 0) {
		 cursor.moveToFirst();

		 int idIdx = cursor.getColumnIndex("feed_id");
		 for (int i = 0; i < numIds; i++) {
			cursor.moveToPosition(i);
			ids[i] = cursor.getString(idIdx);
		 }
		}
		
		return ids;
	}
	
	protected boolean pause() {
		// Sleeps AppConstants.maxCacheItems milliseconds; returns false if the sleep is
		// interrupted.
		return sleep(AppConstants.maxCacheItems);
	}
	
	private boolean sleep(int pauseDuration) {
		boolean success = false;
			
		try {
			Thread.sleep(pauseDuration);			
			success = true;
		}
		catch(Exception e) {
			Logger.logError(NetworkRequest.class, ServiceNames.syncServiceName, "Thread cannot sleep");
		}
		
		return success;
	}
	
	// Waits until no task is running, or stops when sleeping fails
	protected void waitForTasks(AsyncTask[] tasks) {
		 boolean tasksComplete = false;

		 while (!tasksComplete) {
			 
			 boolean allComplete = true;
			 for (AsyncTask task : tasks) {
				 // Null entries and tasks that are pending or finished count as done, so call this
				 // after the tasks have been started. Polls every AppConstants.defaultCacheSize
				 // milliseconds.
				 if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					 allComplete = false;
					 break;
				 }
			 }
			 if (allComplete) {
				 tasksComplete = true;
			 }
			 else {
				 if(!sleep(AppConstants.defaultCacheSize)) {
					 tasksComplete = true;
				 }
			 }
		 }
	}
}
