package com.sollerix.press.base.auth;

/**
 * Plain label id and subscription id pair. Both are null until they are set.
 */
public class Credentials {

	private String labelId;
	private String subscriptionId;

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

}
