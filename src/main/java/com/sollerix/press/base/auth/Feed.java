package com.sollerix.press.base.auth;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.util.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds a feed's data. compareTo casts its argument to Feed and orders feeds by updatedAt, newest
 * first.
 */
public class Feed implements Comparable {

	private String feedId;
	private String title;
	private URL link;
	private String siteUrl;
	private String description;
	private String iconUrl;
	private Integer unreadCount;
	
	private Integer sortOrder;
	private Integer starred;
	private Long updatedAt;
	
	private Long fetchedAt;
	private Long newestItemTime;
	private Long oldestItemTime;
	
	private boolean hidden = false;
	private boolean focused;
	
	private String folderName;
	private String author;
	
	private Long rowId;

	@Override
	public int compareTo(Object other) {
		return compareByUpdatedAt((Feed) other);
	}

	/**
	 * The comparison is reversed to give descending order. For example, this=100 and other=200
	 * gives 200.compareTo(100) = 1, so this sorts after other. A null other returns 1. Both
	 * updatedAt values must be non-null.
	 */
	public int compareByUpdatedAt(Feed other) {
		if(other == null)
			return 1;
		else
			return other.updatedAt.compareTo(updatedAt);
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getAuthor() {
		return author;
	}

	public Integer getUnreadCount() {
		return unreadCount;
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

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public Integer getStarred() {
		return starred;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public Long getNewestItemTime() {
		return newestItemTime;
	}

	public Long getOldestItemTime() {
		return oldestItemTime;
	}

	public Long getFetchedAt() {
		return fetchedAt;
	}

	public boolean isManualSort() {
		return sortOrder == AppConstants.READ;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public boolean isFocused() {
		return focused;
	}

	/**
	 * A null starred logs an error naming the current account and counts as not starred. Only the
	 * value 1 means starred.
	 */
	public boolean isStarred(Context context) {
		boolean starredResult = false;
		if(starred == null)
			AppUtils.logError(context, new Exception(), "Feed - isStarred is null for service " + PressPreferences.getCurrentAccount(context).name());
		else
			starredResult = starred == 1;
		
		return starredResult;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * The int is boxed, so a count set through this setter is never null.
	 */
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	/**
	 * Throws MalformedURLException for a string that java.net.URL cannot parse. In that case link
	 * keeps its old value.
	 */
	public void setLink(String link) throws MalformedURLException {
		this.link = new URL(link);
	}

	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setStarred(Integer starred) {
		this.starred = starred;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNewestItemTime(Long newestItemTime) {
		this.newestItemTime = newestItemTime;
	}

	public void setOldestItemTime(Long oldestItemTime) {
		this.oldestItemTime = oldestItemTime;
	}

	public void setFetchedAt(Long fetchedAt) {
		this.fetchedAt = fetchedAt;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	/**
	 * The output lists only feedId, title and link.
	 */
	@Override
	public String toString() {
		return "Feed [feedId=" + feedId + ", title=" + title + ", link="
				+ link + "]";
	}

}
