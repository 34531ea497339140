/*
 * Names the four kinds of sync job that FeverFeedTask's runTask switches on.
 */
package com.sollerix.press.base.fever;

public enum FeedTaskType {
	UNREAD_FEEDS,
	ALL_FEEDS,
	HOT_LINKS,
	HOT_LINKS_MISSING_FEEDS
}
