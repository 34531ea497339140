/*
 * Holds the Feed objects from one parse pass and a flag that parsing reached the end of the
 * available items. When saveIds is set, it also holds each accepted item's id in the same order,
 * so the two lists stay aligned by index.
 */
package com.sollerix.press.base.wrangler;

import com.sollerix.press.base.auth.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedItemResult {

    final FeedItemParser parser;
    private List items;
    private List ids;
    private boolean reachedEnd;
    private boolean saveIds;

    public FeedItemResult(FeedItemParser parser, boolean saveIds) {
        this.parser = parser;
        this.items = new ArrayList<Feed>();
        this.ids = new ArrayList<String>();
        this.reachedEnd = false;
        this.saveIds = saveIds;
    }

    /**
     * The id is recorded only when saveIds was set at construction, so getIds is empty for results
     * built by parseItems.
     */
    public void addItem(Feed feed) {
        items.add(feed);
        if (saveIds) {
            ids.add(feed.getFeedId());
        }
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    public List getItems() {
        return items;
    }

    public List getIds() {
        return ids;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

}
