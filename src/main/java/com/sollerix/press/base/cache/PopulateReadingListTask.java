/*
 * Fills the reading list from feed-store queries, one page at a time, on a background thread.
 * populate optionally clears the list first. It then reads four string params (label, folder, read
 * filter, starred flag) and decides which ids reach populateList. populateList queries pages,
 * chooses the query by which ids are present, and inserts each non-empty page through SyncInserter
 * into the DataStore database. Both helper and database are set in populate before populateList
 * uses them. Each inserted page publishes progress, which calls the listener's onStart. Either
 * completion or cancellation calls onFinish.
 */
package com.sollerix.press.base.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.db.DataStore;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.SyncInserter;
import com.sollerix.press.base.sync.SyncProviders;
import com.sollerix.press.base.util.AppUtils;

public class PopulateReadingListTask extends AsyncTask<String, Integer, Boolean>{

	private Context context;
	private PopulateListener listener;
	private FeedStore helper;
	/**
	 * When true, the existing reading list is emptied before the first page is inserted.
	 */
	private boolean clearFirst;
	private SQLiteDatabase database;
	
	public PopulateReadingListTask(boolean clearFirst, Context context, PopulateListener listener){
		this.context = context;
		this.listener = listener;
		this.clearFirst = clearFirst;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return populate(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Fires once per inserted page, not once per run; it never fires if the first page is
		// empty.
		listener.onStart();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		listener.onFinish();
	}

	@Override
	protected void onCancelled(Boolean result) {
		listener.onFinish();
	}
	
	
	/**
	 * params must hold four entries in this order: label id, folder id, read filter, starred flag.
	 * Exceptions are logged and true is still returned.
	 */
	protected Boolean populate(String... params){
		try{
			DataStore dataStore = new DataStore(this.context);
			dataStore.open();
	    this.database = dataStore.getDatabase();
	    
			if (clearFirst){
				FeedReadingListDao dao = new FeedReadingListDao(this.context);
				dao.open();
				dao.clearReadingList();
				dao.close();				
			}

			String labelId = params[0];
			String folderId = params[1];
			String readFilter = params[2];
			// Any string other than "true", ignoring case, including null, gives false.
			boolean isStarred = Boolean.valueOf(params[3]).booleanValue();
						
			this.helper = new FeedStore(this.context);
			this.helper.open();
			
			// Starred views drop the folder, so only the label or all-items query applies. Without
			// folder support, the label is dropped instead.
			if (isStarred){
				
				populateList(null, labelId, readFilter);
				
			} else {
				if (SyncProviders.supportsFolders(this.context)){
					populateList(folderId, labelId, readFilter);
				} else{
					populateList(folderId, null, readFilter);
				}
			}
			
			this.helper.close();
			
		} catch (Exception ex){
			AppUtils.logError(this.context, ex, "PopulateReadingListAsyncTask");
		}
		
		return true;
	}
	
	
	// Loads page after page into the reading list until an empty page comes back
	private void populateList(String folderId, String labelId, String readFilter){
		
		boolean isFinished;
		Cursor cursor;	
		int pageIndex = 0;

		
		do{

			// Branches are tried in order: both ids with folder support, then folder only, then
			// label "0" (the unlabeled query), then any other label, then all items.
			if (SyncProviders.supportsFolders(this.context) && folderId != null && labelId != null){
				// Each page is readingListPageSize rows long, starting at
				// readingListPageSize*pageIndex; with 50 that gives offsets 0, 50, 100.
				cursor = this.helper.queryFeedPage(labelId, folderId, readFilter, AppConstants.readingListPageSize, AppConstants.readingListPageSize*pageIndex);
			} else if (folderId != null){
				cursor = this.helper.queryFeedPageForSubscription(folderId, readFilter, AppConstants.readingListPageSize, AppConstants.readingListPageSize*pageIndex);
			} else if (labelId != null && labelId.equals("0")){
				cursor = this.helper.queryUnlabeledFeedPage(readFilter, AppConstants.readingListPageSize, AppConstants.readingListPageSize*pageIndex);
			} else if (labelId != null){
				cursor = this.helper.queryFeedPageForLabel(labelId, readFilter, AppConstants.readingListPageSize, AppConstants.readingListPageSize*pageIndex);
			} else{
				cursor = this.helper.queryAllFeedPage(readFilter, AppConstants.readingListPageSize, AppConstants.readingListPageSize*pageIndex);
			}
			
																						
			// Only a null or empty cursor ends the loop. A short page is still inserted and one
			// more query follows; with 120 rows and pages of 50, offsets 0, 50 and 100 insert rows
			// and offset 150 comes back empty and stops.
			if (cursor== null || cursor.getCount() == 0){
				isFinished = true;						
			}else{		
				isFinished = false;	
				
					
				SyncInserter.insertReadingList(context, this.database, cursor);
				publishProgress();
														
			}
			// The cursor is closed on both paths before the next page is queried.
			if (cursor != null) cursor.close();
			
			// Cancellation is checked after each page. Breaking here makes AsyncTask call
			// onCancelled, which also calls onFinish.
			if (isCancelled()) break;
			
			pageIndex++;
									
		} while(isFinished == false);
	}

	
}
