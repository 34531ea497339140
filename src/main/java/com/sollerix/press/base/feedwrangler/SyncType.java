/*
 * Names the paging mode a FeedSyncTask runs.
 */
package com.sollerix.press.base.feedwrangler;

public enum SyncType {
	
	SYNC_FEEDS,
	SYNC_UNREAD_FEEDS,
	SYNC_FEED_IDS,
	SYNC_STARRED_FEED_IDS;

}
