/*
 * Applies Feedbin read and star changes for the generic SyncStore interface by forwarding each
 * call to a FeedbinClient created with the constructor's context. Single-item and batch marks map
 * one-to-one onto the client's methods, which post to the API and then report to the MarkListener.
 * Stream, label and subscription read-all requests all take the same route: they collect every
 * locally stored unread entry id before a time and mark those read in one batch.
 */
package com.sollerix.press.base.feedbin;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.SyncStore;

public class FeedbinActionHandler extends SyncStore {
	/**
	 * Reused for every mark; it keeps the context given at construction for its connectivity and
	 * credential lookups, not the per-call context.
	 */
	private FeedbinClient client = null;
	
	public FeedbinActionHandler(Context context) {
		this.client = new FeedbinClient(context);
	}
	
	@Override
	public void markItemRead(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException {
		// Only the entry id and stamp are passed on; the stream id and per-call context play no
		// part.
		client.markFeedRead(markListener, itemId, stamp);
	}
	
	@Override
	public void markItemUnread(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedUnread(markListener, itemId, stamp);
	}
	
	@Override
	public void markItemStarred(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedStarred(markListener, itemId, stamp);
	}
	
	@Override
	public void markItemUnstarred(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedUnstarred(markListener, itemId, stamp);
	}

	@Override
	public void markItemsRead(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedsRead(markListener, itemIds, stamp);
	}
	
	@Override
	public void markItemsUnread(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedsUnread(markListener, itemIds, stamp);
	}
	
	@Override
	public void markItemsStarred(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedsStarred(markListener, itemIds, stamp);
	}
	
	@Override
	public void markItemsUnstarred(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException {
		client.markFeedsUnstarred(markListener, itemIds, stamp);
	}
	
	@Override
	public void markStreamRead(Context context, MarkListener markListener, String lastReadFeedId, Long stamp, Long offset) throws LoggedException, FeedException, NetworkException {
		// lastReadFeedId is not used: whichever stream, label or subscriptions are named, the
		// effect is the same set of all locally unread entries before stamp.
		markUnreadEntriesRead(context, markListener, stamp, offset);
	}

	@Override
	public void markLabelRead(Context context, MarkListener markListener, String streamId, String itemId, Long stamp, Long offset) throws LoggedException, FeedException, NetworkException {
		markUnreadEntriesRead(context, markListener, stamp, offset); 
	}
	
	@Override
	public void markSubscriptionsRead(Context context, MarkListener markListener, String[] streamIds, String itemId, Long stamp, Long offset) throws LoggedException, FeedException, NetworkException {
		markUnreadEntriesRead(context, markListener, stamp, offset); 
	}
	
	// marks every unread entry up to the given time as read
	private void markUnreadEntriesRead(Context context, MarkListener markListener, Long stamp, Long offset) throws LoggedException, FeedException, NetworkException {
		// The DAO is closed before the network call, so the database is not held open while
		// waiting on the server.
		FeedReadingListDao readingListDao = new FeedReadingListDao(context);
		readingListDao.open();
		String[] allUnreadFeeds = readingListDao.getFeedIdsByStatusBefore(AppConstants.UNREAD, stamp);
		readingListDao.close();
		
		// offset is passed as the client's since argument. An empty id array sends no request and
		// calls no listener, because applyFeedMarks returns early on zero ids.
		client.markFeedsRead(markListener, allUnreadFeeds, offset);
	}
}
