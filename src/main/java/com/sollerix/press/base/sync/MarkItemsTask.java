package com.sollerix.press.base.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.cache.LoadListener;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.db.SubscriptionStore;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Applies a read or star change locally first, then hands it to the sync store. As the store's
 * MarkListener, it stores the ids it gets back again, with the server-marked flag set.
 */
public class MarkItemsTask extends AsyncTask<String, Void, Boolean> implements MarkListener {

	private LoadListener callback;
	private Context context;
	private SyncStore dataStore;
	/**
	 * Sent with every mark request. It defaults to the time the task is built, not the time it
	 * runs.
	 */
	private Long syncTime;
	
	private boolean offlineMode;
	private String lastReadFeedId;
	private String lastId;
	
	private Long since; 
		
	public MarkItemsTask(Context context, LoadListener callback) {
		this(context,false, null, null, callback);
	}
	
	public MarkItemsTask(Context context, boolean doLogin, String lastReadFeedId, Long since, LoadListener callback) {
		this(context, doLogin, lastReadFeedId, since, Long.valueOf(Calendar.getInstance().getTimeInMillis()), callback);
	}

	public MarkItemsTask(Context context, boolean doLogin, String lastReadFeedId, Long since, Long syncTime, LoadListener callback) {
		this.context = context;
		this.callback = callback;
		this.lastReadFeedId = lastReadFeedId;
		this.since = since;
		this.syncTime = syncTime;
		
		dataStore = SyncProviders.getStore(this.context);
		
		// The return value of setLoggedIn picks offline mode, which changes how markByAction
		// resolves bulk actions.
		offlineMode = SyncProviders.getProvider(this.context).setLoggedIn(doLogin);
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return markItems(params);
	}
	
	/**
	 * params[0] must be a FeedAction name, or valueOf throws and the last catch logs it.
	 * Single-item actions need a feed id in params[1] and an item id in params[2]. Always returns
	 * true; failures are only logged.
	 */
	protected Boolean markItems(String... params) {
		try {
			FeedAction action = FeedAction.valueOf(params[0]);
			
			switch(action) {
			
				case MARK_FEED_READ : {
					String feedId = params[1];
					String itemId = params[2];
					
					// Local state is written and onStart fired before the store call, so the
					// change shows even if the request below throws.
					setFeedReadState(feedId, AppConstants.READ, false);
					dataStore.markItemRead(context, this, feedId, itemId, syncTime);
					break;
				}
				case MARK_FEED_UNREAD : {
					String feedId = params[1];
					String itemId = params[2];
					
					setFeedReadState(feedId, AppConstants.UNREAD, false);
					dataStore.markItemUnread(context, this, feedId, itemId, syncTime);
					break;
				}
				case MARK_FEED_STARRED : {
					String feedId = params[1];
					String itemId = params[2];
					
					setFeedStarState(feedId, AppConstants.STARRED, false);
					dataStore.markItemStarred(context, this, feedId, itemId, syncTime);
					break;
				}
				case MARK_FEED_UNSTARRED : {
					String feedId = params[1];
					String itemId = params[2];
					
					setFeedStarState(feedId, AppConstants.UNSTARRED, false);
					dataStore.markItemUnstarred(context, this, feedId, itemId, syncTime);
					break;
				}
				
				case MARK_PREVIOUS :
				case MARK_LABEL_READ :
				case MARK_SUBSCRIPTION_READ :
				case MARK_ALL_UNREAD_READ :
				case MARK_NO_LABEL_READ :
					markByAction(action, params);
					break;
				default: 
			}
		}
		catch(LoggedException e) {
			// Only a LoggedException calls onFinish here; other failures end without it.
			callback.onFinish();
		}
		catch(FeedException e) {
			Logger.logException(e);
		}
		catch(NetworkException ne) {
			// Only retryable network errors are logged; the rest are dropped.
			if (ne != null && ne.isRetryable()) {
				String reason = "NetworkException: Can't mark as read -- (URL) ";
				reason += ne.getUrl() == null ? "no url" : ne.getUrl().toString();
				reason += " (JSON Params) ";
				reason += ne.getJson() == null ? "no json params" : ne.getJson().toString();
				
				AppUtils.logError(context, ne, reason);
			}
		}
		catch(Exception e) {
			AppUtils.logError(context, e, "Exception: Can't mark as read");
		}
		
		return true;
	}
	
	@Override
	public void markRequested(String[] ids, FeedAction action) {
		switch (action) {
			case MARK_FEED_READ :
			case MARK_FEEDS_READ : 
				setReadState(ids, AppConstants.READ, true);
				
				break;
			case MARK_FEED_UNREAD :
			case MARK_FEEDS_UNREAD : 
				setReadState(ids, AppConstants.UNREAD, true);
				
				break;
			case MARK_FEED_STARRED : 
			case MARK_FEEDS_STARRED : 
				setStarState(ids, AppConstants.STARRED, true);
				
				break;
			case MARK_FEED_UNSTARRED : 
			case MARK_FEEDS_UNSTARRED : 
				setStarState(ids, AppConstants.UNSTARRED, true);
				
				break;
			default: 
		}
	}
	
	@Override
	public void onComplete() {	
		// Marks as synced the ids remembered by the last updateLastId(false); does nothing if none
		// were recorded.
		updateLastId(true);
	}

	private void setFeedReadState(String feedId, Integer toStatus, boolean isServerMarked) {
		setReadState(new String[]{feedId}, toStatus, isServerMarked);		
	}
	
	private void setReadState(String[] feedIds, Integer toStatus, boolean isServerMarked ) {
		dataStore.updateStatus(context, feedIds, toStatus, isServerMarked);
		
		// onStart fires only for local changes, not for server-marked ones.
		if (!isServerMarked)
			callback.onStart();
	}
	
	private void setFeedStarState(String feedId, Integer toStatus, boolean isServerMarked) {
		setStarState(new String[]{feedId}, toStatus, isServerMarked);		
	}
	
	private void setStarState(String[] feedIds, Integer toStatus, boolean isServerMarked ) {
		dataStore.updateStarred(context, feedIds, toStatus, isServerMarked);		
		
		if (!isServerMarked)
			callback.onStart();
	}

	// Maps feed ids to subscription ids, up to and including lastFeedId
	private HashMap getSubscriptionMap(String lastFeedId) {
		HashMap ids = new HashMap();
		
		FeedReadingListDao frlStore = new FeedReadingListDao(context);
		frlStore.open();
		
		Cursor cursor = frlStore.getReadingListFeedIds();
		// Rows are read in reading-list order, so "previous" means earlier in that order. If
		// lastFeedId never appears, every row is mapped.
		if (cursor != null && cursor.getCount() > 0) {
			int feedIndex = cursor.getColumnIndex("feed_id");
			int subIndex = cursor.getColumnIndex("subscription_id");
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ids.put(cursor.getString(feedIndex), cursor.getString(subIndex));

				if (cursor.getString(feedIndex).equals(lastFeedId))
					break;
					
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		frlStore.close();
		
		return ids;
	}
	
	private void markByAction(FeedAction action, String[] params) throws LoggedException, FeedException, NetworkException {
		// Offline, the local status is updated through updateLastId before the stream-level
		// request goes out with lastReadFeedId and since. Online, the ids are resolved locally and marked
		// in one batch.
		if (offlineMode) {
			if (action.equals(FeedAction.MARK_LABEL_READ)) {
				String streamId = params[1];

				updateLastId(false);
				dataStore.markLabelRead(context, this, streamId, lastReadFeedId, since, syncTime);
			}
			else if (action.equals(FeedAction.MARK_SUBSCRIPTION_READ)) {
				String streamId = params[1];
				String[] streamIds = {streamId};

				updateLastId(false);
				dataStore.markSubscriptionsRead(context, this, streamIds, lastReadFeedId, since, syncTime);
			}
			else if (action.equals(FeedAction.MARK_ALL_UNREAD_READ)) {
				updateLastId(false);
				dataStore.markStreamRead(context, this, lastReadFeedId, since, syncTime);
			}			
			else if (action.equals(FeedAction.MARK_NO_LABEL_READ)) {
				SubscriptionStore subStore = new SubscriptionStore(context);
				
				subStore.open();
				// Collects subscriptions whose status is UNREAD.
				Cursor cursor = subStore.queryByStatus(AppConstants.UNREAD.toString());
				int numSubscriptions = cursor.getCount();
				
				String[] streamIds = new String[numSubscriptions];
				for (int i = 0; i < numSubscriptions; i++) {
					cursor.moveToPosition(i);
					streamIds[i] = cursor.getString(cursor.getColumnIndex("subscription_id"));
				}
				cursor.close();
				subStore.close();

				updateLastId(false);
				dataStore.markSubscriptionsRead(context, this, streamIds, lastReadFeedId, since, syncTime);
			}
			else if (action.equals(FeedAction.MARK_PREVIOUS)) {
				String lastFeedId = params[1];

				ArrayList feedIds = new ArrayList();
				
				FeedReadingListDao frlStore = new FeedReadingListDao(context);
				frlStore.open();
				
				Cursor cursor = frlStore.getReadingListFeedIds();
				// Collects feed ids up to and including lastFeedId. If it is not found, every id
				// in the reading list is marked.
				if (cursor != null && cursor.getCount() > 0) {
					int feedIndex = cursor.getColumnIndex("feed_id");
					
					int count = cursor.getCount();
					for (int i = 0; i < count; i++) {
						cursor.moveToPosition(i);
						
						String feedId = cursor.getString(feedIndex);
						feedIds.add(feedId);
						
						if (feedId.equals(lastFeedId)) {
							break;
						}
					}
				}
				
				cursor.close();
				frlStore.close();

				String[] ids = (String[]) feedIds.toArray(new String[feedIds.size()]);
				
				setReadState(ids, AppConstants.READ, false);
				dataStore.markItemsRead(context, this, ids, syncTime);
			}

		}
		else {
			String[] streamIds = null;
			
			if (action.equals(FeedAction.MARK_PREVIOUS)) {
				HashMap ids = getSubscriptionMap(params[1]);
				// Only the map keys (feed ids) are used; the HashMap order is lost, which is
				// harmless because all are marked together.
				streamIds = (String[]) ids.keySet().toArray(new String[]{});
			}
			else {
	        	FeedReadingListDao frlStore = new FeedReadingListDao(context);
	        	frlStore.open();

	        	// Every other online action marks all feeds with status UNREAD before since;
	        	// lastReadFeedId is not used here.
	        	streamIds = frlStore.getFeedIdsByStatusBefore(AppConstants.UNREAD, since);
	        	
	        	frlStore.close();
			}
			
			setReadState(streamIds, AppConstants.READ, false);
			dataStore.markItemsRead(context, this, streamIds, syncTime);
		}
	}
	
	/**
	 * With false, updates the status up to lastReadFeedId, keeps the returned id in lastId and fires onStart.
	 * With true, marks that lastId as synced.
	 */
	private void updateLastId(boolean isMarked) {
		FeedStore feedStore = new FeedStore(context);
		feedStore.open();
		
		if (!isMarked) {
			lastId = feedStore.updateStatusAndGetIds(AppConstants.READ, lastReadFeedId, isMarked);
		}
		else {
			if (lastId != null) {
				feedStore.markStatusSynced(lastId);
			}
		}
		
		feedStore.close();
		
		if (!isMarked)
			this.callback.onStart();
	}
}
