/*
 * Collects the Feed objects produced by one FeverItemParser run, along with a flag, set by the
 * parser before filtering, for whether the server's items array was empty.
 */
package com.sollerix.press.base.fever.parser;

import com.sollerix.press.base.auth.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeverItemsResult {

    final FeverItemParser parser;

    private List items;
    private boolean empty;

    public FeverItemsResult(FeverItemParser parser) {
        this.parser = parser;
        items = new ArrayList();
        // Starts true, so a result whose parse failed before the items array was read reports
        // empty.
        empty = true;
    }

    public void addItem(Feed feed) {
        items.add(feed);
    }

    public List getItems() {
        return items;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

}
