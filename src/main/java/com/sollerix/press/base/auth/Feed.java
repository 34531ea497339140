/*
 * Holds one feed item as a mutable bean that callers fill through setters and read back through
 * getters. Only setLink does any work beyond assigning: it parses its string into a URL. Sorting
 * passes through compareTo to compareByPublished. isStarred turns the boxed starred flag into a
 * boolean and logs a null flag together with the current account's name. toString prints only the
 * id, title and link.
 */
package com.sollerix.press.base.auth;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.util.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds a feed's data. compareTo casts its argument to Feed and orders feeds by published, newest
 * first.
 */
public class Feed implements Comparable {

	private String feedId;
	private String title;
	private URL link;
	private String author;
	private String subscriptionId;
	private String subscriptionTitle;
	private Integer textDirection;
	
	private Integer status;
	private Integer starred;
	private Long published;
	
	private Long displayTimestamp;
	private Long updated;
	private Long timestampUsec;
	
	/**
	 * Both flags are primitive and start false. readabilityMode states its default, and spark gets
	 * the same default implicitly.
	 */
	private boolean readabilityMode = false;
	private boolean spark;
	
	private String content;
	private String contentSummary;
	
	private Long rowId;

	@Override
	public int compareTo(Object other) {
		// The cast throws ClassCastException when other is not a Feed. A null other passes the
		// cast and reaches the null check in compareByPublished.
		return compareByPublished((Feed) other);
	}

	/**
	 * The comparison is reversed to give descending order. For example, this=100 and other=200
	 * gives 200.compareTo(100) = 1, so this sorts after other. A null other returns 1. Both
	 * published values must be non-null.
	 */
	public int compareByPublished(Feed other) {
		if(other == null)
			return 1;
		else
			return other.published.compareTo(published);
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getContentSummary() {
		return contentSummary;
	}

	public Integer getTextDirection() {
		return textDirection;
	}

	public String getFeedId() {
		return feedId;
	}

	public Long getRowId() {
		return rowId;
	}

	public URL getLink() {
		return link;
	}

	public Long getPublished() {
		return published;
	}

	public Integer getStarred() {
		return starred;
	}

	public Integer getStatus() {
		return status;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public String getSubscriptionTitle() {
		return subscriptionTitle;
	}

	public String getTitle() {
		return title;
	}

	public Long getUpdated() {
		return updated;
	}

	public Long getTimestampUsec() {
		return timestampUsec;
	}

	public Long getDisplayTimestamp() {
		return displayTimestamp;
	}

	public boolean isRead() {
		return status == AppConstants.READ;
	}
	
	public boolean isReadabilityMode() {
		return readabilityMode;
	}
	
	public boolean isSpark() {
		return spark;
	}

	/**
	 * Returns true only when starred equals 1, compared by value after unboxing, so 0 or 2 give
	 * false. A null flag also gives false, after logging a new Exception whose stack trace leads
	 * back to this call.
	 */
	public boolean isStarred(Context context) {
		boolean starredResult = false;
		if(starred == null)
			AppUtils.logError(context, new Exception(), "Feed - isStarred is null for service " + PressPreferences.getCurrentAccount(context).name());
		else
			starredResult = starred == 1;
		
		return starredResult;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentSummary(String contentSummary) {
		this.contentSummary = contentSummary;
	}

	/**
	 * The int is boxed, so a direction set through this setter is never null.
	 */
	public void setTextDirection(int textDirection) {
		this.textDirection = textDirection;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	/**
	 * new URL throws MalformedURLException for a string it cannot parse, such as one with no known
	 * protocol. The assignment then never runs, so the field keeps its earlier value.
	 */
	public void setLink(String link) throws MalformedURLException {
		this.link = new URL(link);
	}

	public void setPublished(Long published) {
		this.published = published;
	}

	public void setStarred(Integer starred) {
		this.starred = starred;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public void setSubscriptionTitle(String subscriptionTitle) {
		this.subscriptionTitle = subscriptionTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated(Long updated) {
		this.updated = updated;
	}

	public void setTimestampUsec(Long timestampUsec) {
		this.timestampUsec = timestampUsec;
	}

	public void setDisplayTimestamp(Long displayTimestamp) {
		this.displayTimestamp = displayTimestamp;
	}

	public void setReadabilityMode(boolean readabilityMode) {
		this.readabilityMode = readabilityMode;
	}

	public void setSpark(boolean spark) {
		this.spark = spark;
	}

	/**
	 * Content, summary and timestamps are left out, so the text stays short even for long
	 * articles.
	 */
	@Override
	public String toString() {
		return "Feed [feedId=" + feedId + ", title=" + title + ", link="
				+ link + "]";
	}

}
