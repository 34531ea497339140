/*
 * Sends read and star changes for Fever items by forwarding each SyncStore call to one FeverApi
 * built from the constructor's context; the context passed to each mark method is not used.
 * Timestamp-based calls convert their Long timestamp with AppUtils.toEpochSeconds before sending
 * it.
 */
package com.sollerix.press.base.fever;

import android.content.Context;

import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.SyncStore;
import com.sollerix.press.base.util.AppUtils;

public class FeverItemStateWriter extends SyncStore {

	private FeverApi feverApi;
	
	public FeverItemStateWriter(Context context) {
		feverApi = new FeverApi(context);
	}
	
	@Override
	public void markItemRead(Context context, MarkListener listener, String syncId, String feedId, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedRead(listener, syncId);
	}
	
	@Override
	public void markItemUnread(Context context, MarkListener listener, String syncId, String feedId, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedUnread(listener, syncId);		
	}
	
	@Override
	public void markItemStarred(Context context, MarkListener listener, String syncId, String feedId, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedStarred(listener, syncId);
	}
	
	@Override
	public void markItemUnstarred(Context context, MarkListener listener, String syncId, String feedId, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedUnstarred(listener, syncId);
	}
	
	@Override
	public void markItemsRead(Context context, MarkListener listener, String[] feedIds, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedsRead(listener, feedIds);
	}
	
	@Override
	public void markItemsUnread(Context context, MarkListener listener, String[] feedIds, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedsUnread(listener, feedIds);
	}
	
	@Override
	public void markItemsStarred(Context context, MarkListener listener, String[] feedIds, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedsStarred(listener, feedIds);
	}
	
	@Override
	public void markItemsUnstarred(Context context, MarkListener listener, String[] feedIds, Long timestamp) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedsUnstarred(listener, feedIds);
	}
	
	@Override
	public void markStreamRead(Context context, MarkListener listener, String lastReadFeedId, Long timestamp, Long unused) throws LoggedException, FeedException, NetworkException {
		// lastReadFeedId is not used here. Everything before the timestamp, passed through
		// AppUtils.toEpochSeconds, is marked read.
		feverApi.markAllReadBefore(listener, AppUtils.toEpochSeconds(timestamp));
	}
	
	@Override
	public void markLabelRead(Context context, MarkListener listener, String feedId, String syncId, Long timestamp, Long unused) throws LoggedException, FeedException, NetworkException {
		feverApi.markGroupReadBefore(listener, feedId, AppUtils.toEpochSeconds(timestamp));
	}
	
	@Override
	public void markSubscriptionsRead(Context context, MarkListener listener, String[] feedIds, String syncId, Long timestamp, Long unused) throws LoggedException, FeedException, NetworkException {
		feverApi.markFeedsReadBefore(listener, feedIds, AppUtils.toEpochSeconds(timestamp));
	}
	
}
