/*
 * Holds one Fever hot link as parsed from the server: its id, the feed and item it refers to,
 * three flags, a temperature score, title, URL and a related item id string. It is a plain bean
 * with no validation; the boxed Long and Double fields stay null until set.
 */
package com.sollerix.press.base.fever.model;

import java.util.ArrayList;
import java.util.List;

public class HotLink {

    private Long id;
    private Long feedId;
    private Long itemId;
    private boolean isItem;
    private boolean isLocal;
    private boolean isStarred;
    /**
     * Score from the response; the hot link query shows higher temperatures first.
     */
    private Double temperature;
    private String title;
    private String url;
    /**
     * Kept as the raw string from the response's item_ids field, not split into numbers.
     */
    private String itemIds;

    private List entries = new ArrayList();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public boolean isItem() {
        return isItem;
    }

    /**
     * The setter for isItem is named setItem, so bean tools see a property called item.
     */
    public void setItem(boolean isItem) {
        this.isItem = isItem;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public void setStarred(boolean isStarred) {
        this.isStarred = isStarred;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemIds() {
        return itemIds;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

}
