package com.sollerix.press.base.sync;

import android.content.Context;

import com.sollerix.press.base.db.FeedStore;
import com.sollerix.press.base.util.AppUtils;

/**
 * Per-account recorder of read, starred and saved changes. SyncProviders.getStore chooses the
 * subclass for the current account.
 */
public abstract class SyncStore {
	
	public abstract void markItemRead(Context context, LabelSortPriority priority, String useId, String feedId, Long duration);
	
	public abstract void markItemsRead(Context context, LabelSortPriority priority, String[] useIds, Long duration);
	
	public abstract void markStreamRead(Context context, LabelSortPriority priority, String streamId, Long duration, Long maxEntryDate);
	
	public abstract void markItemUnread(Context context, LabelSortPriority priority, String useId, String feedId, Long duration);
	
	public abstract void markItemsUnread(Context context, LabelSortPriority priority, String[] useIds, Long duration);
	
	public abstract void markItemStarred(Context context, LabelSortPriority priority, String useId, String feedId, Long duration);
	
	public abstract void markItemsStarred(Context context, LabelSortPriority priority, String[] useIds, Long duration);
	
	public abstract void markItemUnstarred(Context context, LabelSortPriority priority, String useId, String feedId, Long duration);
	
	public abstract void markItemsUnstarred(Context context, LabelSortPriority priority, String[] useIds, Long duration);
	
	public abstract void saveItem(Context context, LabelSortPriority priority, String useId, String feedId, Long duration, Long maxEntryDate);
	
	public abstract void saveItems(Context context, LabelSortPriority priority, String[] useIds, String feedId, Long duration, Long maxEntryDate);

	/**
	 * The ids become one selection string, and a FeedStore is opened and closed on each call.
	 * columnName and archive go straight to updateStatus.
	 */
	public void storeIds(Context context, String[] ids, Integer columnName, boolean archive) {
		String selectionArgs = AppUtils.buildSelectionString(context, ids);
		
		FeedStore store = new FeedStore(context);
		store.open();
		store.updateStatus(selectionArgs, columnName, archive);
		store.close();
	}
	
	/**
	 * Same flow as storeIds, but calls updateStarred with the delete flag.
	 */
	public void removeIds(Context context, String[] ids, Integer columnName, boolean delete) {
		String selectionArgs = AppUtils.buildSelectionString(context, ids);
		
		FeedStore store = new FeedStore(context);
		store.open();
		store.updateStarred(selectionArgs, columnName, delete);
		store.close();
	}
	
}
