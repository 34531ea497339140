/*
 * Stage notifications from a sync to its UI: beginnings and ends of phases, outcomes, progress and
 * messages. Calls arrive on worker threads, so an implementer must post any view work to the main
 * thread itself.
 */
package com.sollerix.press.base.service;

/**
 * UI listener of SyncService (implemented by PressActivity). Called from the sync worker threads.
 */
public interface SyncListener {

	void onSyncBegin();

	void onSyncFinished();

	void onSyncLabelsStart();

	void onSyncPaused();

	void onSyncFeedsStart();

	void onSyncCancelled();

	void onSyncEvent(int progress);

	void onSyncAllStart();

	void onSyncSkipped();

	void onSyncUnreadStart();

	void onSyncIdle();

	void onSyncStarredStart();

	void onSyncRetry();

	void onSubscriptionUpdated(int unreadChange);

	void showSyncDialog();

	void onSyncMessage(String message);

	void onSyncComplete();
}
