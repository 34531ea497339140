/*
 * Carries the arguments of one mark request and, when run, calls the owner's articleCallbacks. All
 * fields are final and set once in the constructor. FeedAdapter.markArticles posts it through
 * runOnUiThread with false for both markRead and syncFlag.
 */
package com.sollerix.press.base.feed;

/**
 * Deferred article callback. A true above flag reports through onMarkAboveRead with the mark-read
 * flag; false reports through onMarkBelowRead with the service id and sync flag.
 */
class PendingMarkTask implements Runnable {
	
	final FeedAdapter owner;
	final boolean above;
	final String feedId;
	final Long timestampMillis;
	final Long timestampUsec;
	final boolean markRead;
	final String serviceId;
	final boolean syncFlag;
	
	PendingMarkTask(FeedAdapter owner, boolean above, String feedId, Long timestampMillis, Long timestampUsec, boolean markRead, String serviceId, boolean syncFlag) {
		this.owner = owner;
		this.above = above;
		this.feedId = feedId;
		this.timestampMillis = timestampMillis;
		this.timestampUsec = timestampUsec;
		this.markRead = markRead;
		this.serviceId = serviceId;
		this.syncFlag = syncFlag;
	}
	
	@Override
	public void run() {
		// The above branch ignores serviceId and syncFlag, and the below branch ignores markRead.
		if (above) {
			owner.articleCallbacks.onMarkAboveRead(feedId, timestampMillis, timestampUsec, markRead);
		} else {
			owner.articleCallbacks.onMarkBelowRead(feedId, serviceId, timestampMillis, timestampUsec, syncFlag);
		}
	}
	
}
