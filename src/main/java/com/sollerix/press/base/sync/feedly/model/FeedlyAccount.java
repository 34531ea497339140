/*
 * Pairs a Feedly user id with an email; both are fixed at construction and exposed through getters
 * only.
 */
package com.sollerix.press.base.sync.feedly.model;

/**
 * The signed-in Feedly user as read from /profile. The email may be null.
 */
public class FeedlyAccount {

	private String id;
	private String email;

	public FeedlyAccount(String id, String email) {
		this.id = id;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}
}
