/*
 * Two label kinds: labels on feeds and labels on subscriptions.
 */
package com.sollerix.press.base;

public enum LabelType {
	FEED_LABEL,
	SUBSCRIPTION_LABEL;
}
