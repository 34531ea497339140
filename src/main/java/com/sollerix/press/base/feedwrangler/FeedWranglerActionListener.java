/*
 * Maps each read and star action of the sync layer onto one FeedWranglerApi call, passing the
 * MarkListener through so the API reports the outcome. Single and multi item actions forward their
 * ids unchanged. The stream, label and subscription actions all go through markReadUpTo, which
 * looks up the local unread ids before the timestamp and sends them with markAllRead.
 */
package com.sollerix.press.base.feedwrangler;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.db.FeedReadingListDao;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.SyncStore;

/**
 * Forwards each read or star change to FeedWranglerApi with the ids as given. The Context,
 * streamId and syncTime arguments are not used by the single and multi item methods.
 */
public class FeedWranglerActionListener extends SyncStore {

	/**
	 * Built once from the constructor's context and used by every call, whatever context a later
	 * call passes.
	 */
	private FeedWranglerApi api;
	
	public FeedWranglerActionListener(Context context) {
		api = new FeedWranglerApi(context);
	}

	@Override
	public void markItemRead(Context context, MarkListener listener,
			String itemId, String streamId, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemRead(listener, itemId);
	}

	@Override
	public void markItemUnread(Context context, MarkListener listener,
			String itemId, String streamId, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemUnread(listener, itemId);
	}

	@Override
	public void markItemStarred(Context context, MarkListener listener,
			String itemId, String streamId, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemStarred(listener, itemId);
	}

	@Override
	public void markItemUnstarred(Context context, MarkListener listener,
			String itemId, String streamId, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemUnstarred(listener, itemId);		
	}

	@Override
	public void markItemsRead(Context context, MarkListener listener,
			String[] itemIds, Long syncTime) throws LoggedException, FeedException, NetworkException {
		// Bulk read goes through markAllRead, the same call the stream and save paths end in.
		api.markAllRead(listener, itemIds);		
	}

	@Override
	public void markItemsUnread(Context context, MarkListener listener,
			String[] itemIds, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemsUnread(listener, itemIds);		
	}

	@Override
	public void markItemsStarred(Context context, MarkListener listener,
			String[] itemIds, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemsStarred(listener, itemIds);		
	}

	@Override
	public void markItemsUnstarred(Context context, MarkListener listener,
			String[] itemIds, Long syncTime) throws LoggedException, FeedException, NetworkException {
		api.markItemsUnstarred(listener, itemIds);		
	}

	/**
	 * lastReadFeedId plays no part in which ids are selected.
	 */
	@Override
	public void markStreamRead(Context context, MarkListener listener,
			String lastReadFeedId, Long timestamp, Long syncTime) throws LoggedException, FeedException, NetworkException {
		// The timestamp argument is used as the bound for selecting which feed ids get marked read.
		markReadUpTo(context, listener, timestamp);	
	}

	@Override
	public void markLabelRead(Context context, MarkListener listener, String itemId, String streamId,
						Long timestamp, Long syncTime) throws LoggedException, FeedException, NetworkException {
		// timestamp is passed as the bound; itemId and streamId are ignored.
		markReadUpTo(context, listener, timestamp);
	}


	@Override
	public void markSubscriptionsRead(Context context, MarkListener listener, 
			String[] itemIds, String streamIds, Long timestamp, Long syncTime) throws LoggedException, FeedException, NetworkException {
		// As on the label path, itemIds and streamIds do not narrow the ids: every local unread
		// item before timestamp is marked read.
		markReadUpTo(context, listener, timestamp);
	}
	
	/**
	 * Gets ids from getFeedIdsByStatusBefore with status AppConstants.UNREAD and bound
	 * timestamp. It closes the DAO before the network call, then sends all the ids in one
	 * markAllRead.
	 */
	private void markReadUpTo(Context context, MarkListener listener, Long timestamp) throws LoggedException, FeedException, NetworkException {

		// The DAO is opened with the context of this call, not the one api was built with.
		FeedReadingListDao dao = new FeedReadingListDao(context);
		dao.open();
		String[] feedIds = dao.getFeedIdsByStatusBefore(AppConstants.UNREAD, timestamp);
		dao.close();

		// The array goes out as returned, in one request, however many ids it holds.
		api.markAllRead(listener, feedIds);
	}

}
