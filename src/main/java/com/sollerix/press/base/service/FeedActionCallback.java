/*
 * Applies mark actions to local storage. The single-feed and multi-feed variants of read, unread,
 * starred and unstarred are folded onto SyncStore.updateStatus or updateStarred with the matching
 * constant. SyncService.markFeeds builds one of these per call and hands it to the store's mark
 * methods.
 */
package com.sollerix.press.base.service;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.sync.SyncStore;

class FeedActionCallback implements MarkListener {
	final SyncService service;
	final SyncStore store;
	
	FeedActionCallback(SyncService service, SyncStore store) {
		this.service = service;
		this.store = store;
	}
	
	@Override
	public void markRequested(String[] feedGuids, FeedAction action) {
		// Actions not listed here pass without effect. A null action would throw
		// NullPointerException from the enum switch.
		switch (action) {
			case MARK_FEED_READ:
			case MARK_FEEDS_READ:
				this.store.updateStatus(service.context, feedGuids, AppConstants.READ, true);
				break;
			case MARK_FEED_UNREAD:
			case MARK_FEEDS_UNREAD:
				this.store.updateStatus(service.context, feedGuids, AppConstants.UNREAD, true);
				break;
			case MARK_FEED_STARRED:
			case MARK_FEEDS_STARRED:
				this.store.updateStarred(service.context, feedGuids, AppConstants.STARRED, true);
				break;
			case MARK_FEED_UNSTARRED:
			case MARK_FEEDS_UNSTARRED:
				this.store.updateStarred(service.context, feedGuids, AppConstants.UNSTARRED, true);
				break;
		}
	}
	
	@Override
	public void onComplete() {
	}
}
