/*
 * Collects subscription IDs in three separate parts: a fixed-size array filled in call order, an
 * unbounded list of new IDs, and a hasNew flag that callers set themselves.
 */
package com.sollerix.press.base.util;

import java.util.ArrayList;

public class ContentBuffer {

    private String[] subscriptionIds;
    private ArrayList newSubscriptionIds;
    private int count;
    private boolean hasNew = false;

    public ContentBuffer(int itemSize) {
        subscriptionIds = new String[itemSize];
        newSubscriptionIds = new ArrayList();
        count = 0;
    }

    /**
     * Calling this more times than itemSize throws ArrayIndexOutOfBoundsException, and slots never
     * filled stay null in the array getSubscriptionIds returns.
     */
    public void addSubscriptionId(String subscriptionId) {
        subscriptionIds[count] = subscriptionId;
        count++;
    }

    public void addNewSubscriptionId(String subscriptionId) {
        newSubscriptionIds.add(subscriptionId);
    }

    public String[] getSubscriptionIds() {
        return subscriptionIds;
    }

    public ArrayList getNewSubscriptionIds() {
        return newSubscriptionIds;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean hasNew() {
        return hasNew;
    }
}
