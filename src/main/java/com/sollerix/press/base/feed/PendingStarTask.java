package com.sollerix.press.base.feed;

/**
 * Deferred article callback. A true starred flag reports through onFeedUpdated with the mark-read
 * flag; false reports through onArticleSynced with the service id and sync flag.
 */
class PendingStarTask implements Runnable {
	
	final FeedAdapter owner;
	final boolean starred;
	final String itemId;
	final Long timestampMillis;
	final Long timestampUsec;
	final boolean markRead;
	final String serviceId;
	final boolean syncFlag;
	
	PendingStarTask(FeedAdapter owner, boolean starred, String id, Long timestampMillis, Long timestampUsec, boolean markRead, String serviceId, boolean syncFlag) {
		this.owner = owner;
		this.starred = starred;
		this.itemId = id;
		this.timestampMillis = timestampMillis;
		this.timestampUsec = timestampUsec;
		this.markRead = markRead;
		this.serviceId = serviceId;
		this.syncFlag = syncFlag;
	}
	
	@Override
	public void run() {
		if (starred) {
			owner.articleCallbacks.onFeedUpdated(itemId, timestampMillis, timestampUsec, markRead);
		} else {
			owner.articleCallbacks.onArticleSynced(itemId, serviceId, timestampMillis, timestampUsec, syncFlag);
		}
	}
	
}
