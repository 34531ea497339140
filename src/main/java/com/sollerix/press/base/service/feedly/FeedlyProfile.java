/*
 * Holder for the four values a Feedly sign-in produces. All fields are set once in the constructor
 * and only read through getters, with no null checks, so any of them may be null if the caller
 * passes null.
 */
package com.sollerix.press.base.service.feedly;

/**
 * What a Feedly sign-in yields, under the StringFieldsBuilder roles FeedlyOAuthActivity saves it
 * with: login is the email, token the access token, userId the Feedly user id and refreshToken the
 * refresh token.
 */
public class FeedlyProfile {

	private String userId;
	private String email;
	private String accessToken;
	private String refreshToken;

	public FeedlyProfile(String userId, String email, String accessToken, String refreshToken) {
		this.userId = userId;
		this.email = email;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
