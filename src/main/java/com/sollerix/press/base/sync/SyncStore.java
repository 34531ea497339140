/*
 * Abstract per-account writer of item state. Subclasses implement the mark* operations for single
 * items, id batches, a stream, a label or several subscriptions; each is given a MarkListener and
 * may throw network and feed exceptions. The two concrete helpers write read status or starred
 * flags for a set of ids into the local FeedStore.
 */
package com.sollerix.press.base.sync;

import android.content.Context;

import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;

public abstract class SyncStore {
	
	/**
	 * The single-item variants carry the item's streamId; the plural variants take an id array and
	 * no stream.
	 */
	public abstract void markItemRead(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemsRead(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markStreamRead(Context context, MarkListener markListener, String lastReadFeedId, Long stamp, Long maxEntryDate) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemUnread(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemsUnread(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemStarred(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemsStarred(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemUnstarred(Context context, MarkListener markListener, String itemId, String streamId, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markItemsUnstarred(Context context, MarkListener markListener, String[] itemIds, Long stamp) throws LoggedException, FeedException, NetworkException;
	
	/**
	 * markLabelRead targets one streamId and markSubscriptionsRead an array of them; both also
	 * take lastReadFeedId and maxEntryDate, like markStreamRead.
	 */
	public abstract void markLabelRead(Context context, MarkListener markListener, String streamId, String lastReadFeedId, Long stamp, Long maxEntryDate) throws LoggedException, FeedException, NetworkException;
	
	public abstract void markSubscriptionsRead(Context context, MarkListener markListener, String[] streamIds, String lastReadFeedId, Long stamp, Long maxEntryDate) throws LoggedException, FeedException, NetworkException;

	/**
	 * The ids become one selection string, and a FeedStore is opened and closed on each call.
	 * status and synced go straight to FeedStore.updateStatus.
	 */
	public void updateStatus(Context context, String[] ids, Integer status, boolean synced) {
		String selection = AppUtils.buildSelectionString(context, ids);
		
		FeedStore store = new FeedStore(context);
		// The store is opened for this one write and closed right after, so no handle is kept
		// between calls.
		store.open();
		store.updateStatus(selection, status, synced);
		store.close();
	}
	
	/**
	 * Same flow as updateStatus, but calls FeedStore.updateStarred with the synced flag.
	 */
	public void updateStarred(Context context, String[] ids, Integer starred, boolean synced) {
		// Reuses the selection builder, so the ids produce the same filter as in updateStatus.
		String selection = AppUtils.buildSelectionString(context, ids);
		
		FeedStore store = new FeedStore(context);
		store.open();
		store.updateStarred(selection, starred, synced);
		store.close();
	}
	
}
