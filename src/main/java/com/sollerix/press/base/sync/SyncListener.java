/*
 * Event contract between the sync tasks and whatever relays them onward. Start methods announce
 * each phase, onProgress reports stored articles, onSyncComplete and onSyncError each end a sync,
 * and onMarkFeeds passes locally stored marks with their action and timestamp. Implementers run on
 * worker threads, so UI work must be posted to the main thread.
 */
package com.sollerix.press.base.sync;

import com.sollerix.press.base.FeedAction;

/**
 * Progress listener of the sync tasks (implemented by service.SyncCallbackForwarder). Called from
 * the sync worker threads.
 */
public interface SyncListener {

	// sync begins
	void onSyncStart();

	// subscriptions are being synced
	void onFeedsStart();

	// a sync phase has ended
	void onFeedsComplete();

	// all articles are being synced
	void onSyncAllStart();

	void onSyncSkipped();

	// unread articles are being synced
	void onSyncUnreadStart();

	// starred articles are being synced
	void onSyncStarredStart();

	void onSyncRetry();

	void onSyncCancelled();

	// articles were stored; the UI may reload
	void onProgress(int progress);

	// labels are being synced
	void onSyncLabelsStart();

	void onSyncPaused();

	// the whole sync succeeded: ends the sync in the service
	void onSyncComplete();

	// the sync failed or was signed out: ends the sync in the service
	void onSyncError();

	void onMessage(String message);

	void onCleanup();

	// marks stored offline are sent to the service
	void onMarkFeeds(String[] feedIds, FeedAction action, Long timestamp);
}
