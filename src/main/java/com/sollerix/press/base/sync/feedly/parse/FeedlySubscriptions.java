/*
 * Two lists filled by FeedlySubscriptionParser, one of Subscription objects and one of Credentials
 * label links. The getters return the live lists, so callers see, and can change, the same
 * collections.
 */
package com.sollerix.press.base.sync.feedly.parse;

import com.sollerix.press.base.auth.Credentials;
import com.sollerix.press.base.auth.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed /subscriptions. labels holds Credentials used as pairs: labelId is the category id and
 * subscriptionId the subscription id.
 */
public class FeedlySubscriptions {

    final FeedlySubscriptionParser parser;

    private List subscriptions;
    private List labels;

    public FeedlySubscriptions(FeedlySubscriptionParser parser) {
        this.parser = parser;
        // Both lists start empty, so a failed parse still yields non-null lists.
        subscriptions = new ArrayList();
        labels = new ArrayList();
    }

    public List getSubscriptions() {
        return subscriptions;
    }

    public List getLabels() {
        return labels;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void addLabel(Credentials label) {
        labels.add(label);
    }
}
