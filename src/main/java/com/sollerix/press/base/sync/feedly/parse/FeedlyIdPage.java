/*
 * Accumulates the ids of one stream page in order. Only code in this package can call addId and
 * setContinuation, and getIds returns the live list itself.
 */
package com.sollerix.press.base.sync.feedly.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of stream entry ids. A null continuation means this is the last page.
 */
public class FeedlyIdPage {

    private List ids = new ArrayList();
    private String continuation;

    public List getIds() {
        return ids;
    }

    public String getContinuation() {
        return continuation;
    }

    void addId(String id) {
        ids.add(id);
    }

    void setContinuation(String continuation) {
        this.continuation = continuation;
    }
}
