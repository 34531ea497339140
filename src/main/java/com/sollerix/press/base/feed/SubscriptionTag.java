/*
 * Holds the ids a subscription tile carries, which SubscriptionCursorAdapter.bindView fills on
 * every rebind.
 */
package com.sollerix.press.base.feed;

/**
 * Tag of a subscription tile. subscriptionId is the row _id as text, serviceSubscriptionId the
 * service's own id.
 */
public class SubscriptionTag {
	public String subscriptionId;
	public String serviceSubscriptionId;
	public boolean allSubscriptionsSelected;
}
