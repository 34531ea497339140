package com.sollerix.press.base.fever.parser;

import com.sollerix.press.base.auth.Credentials;
import com.sollerix.press.base.auth.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Spark feeds appear in both feeds and sparkFeeds. labelLinks holds Credentials used as pairs:
 * labelId is the label and subscriptionId the subscription id.
 */
public class FeverSubscriptionResult {

    final FeverSubscriptionParser parser;

    private List feeds;
    private List sparkFeeds;
    private List labelLinks;

    public FeverSubscriptionResult(FeverSubscriptionParser parser) {
        this.parser = parser;
        feeds = new ArrayList();
        sparkFeeds = new ArrayList();
        labelLinks = new ArrayList();
    }

    public List getFeeds() {
        return feeds;
    }

    public List getSparkFeeds() {
        return sparkFeeds;
    }

    public List getLabelLinks() {
        return labelLinks;
    }

    public void addFeed(Subscription feed) {
        feeds.add(feed);
    }

    public void addSparkFeed(Subscription sparkFeed) {
        sparkFeeds.add(sparkFeed);
    }

    public void addLabelLink(Credentials labelLink) {
        labelLinks.add(labelLink);
    }

}
