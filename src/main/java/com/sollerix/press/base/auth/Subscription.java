/*
 * Models one subscription as a mutable bean whose identity rests on subscriptionId. Two
 * subscriptions with the same id but different titles or URLs are equal and hash alike, so a
 * HashSet keeps one of them. Sorting passes through compareTo to compareByFeedUrl.
 */
package com.sollerix.press.base.auth;

/**
 * compareTo casts its argument to Subscription and orders by feedUrl. equals and hashCode use
 * subscriptionId only.
 */
public class Subscription implements Comparable {

	private String subscriptionId;
	private String title;
	private String htmlUrl;
	private String feedUrl;
	private boolean spark;
	private String sortId;
	private Long firstItemMsec;
	private Integer rowId;
	
	@Override
	public int compareTo(Object other) {
		return compareByFeedUrl((Subscription) other);
	}
	
	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false without reading any field.
		boolean result = (other instanceof Subscription);
		if(result) {
			Subscription sub = (Subscription) other;
			result = sub.subscriptionId.equals(subscriptionId);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// the same field as equals, so equal subscriptions hash alike
		return subscriptionId == null ? 0 : subscriptionId.hashCode();
	}

	/**
	 * Reversed like Feed.compareByPublished, giving descending order. With this feedUrl "a" and
	 * other "b", "b".compareTo("a") is positive, so this sorts after other. A null other returns
	 * 1, and both feedUrl values must be non-null.
	 */
	public int compareByFeedUrl(Subscription other) {
		if(other == null)
			return 1;
		else
			return other.feedUrl.compareTo(feedUrl);
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getSortId() {
		return sortId;
	}

	public Long getFirstItemMsec() {
		return firstItemMsec;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public String getFeedUrl() {
		return feedUrl;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSpark() {
		return spark;
	}
	
	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public void setSpark(boolean spark) {
		this.spark = spark;
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Subscription [subscriptionId=" + subscriptionId + ", title="
				+ title + ", htmlUrl=" + htmlUrl + "]";
	}

}
