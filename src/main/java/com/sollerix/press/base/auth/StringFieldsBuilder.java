/*
 * Collects six strings (login, password, domain, user id, token and refresh token) with setters
 * that return this, so calls can be chained, as in new
 * StringFieldsBuilder().setLogin(a).setPassword(b). There is no build step: callers read the
 * values back through the getters, which return null for any field never set.
 */
package com.sollerix.press.base.auth;

public class StringFieldsBuilder {

	private String refreshToken;
	private String token;
	private String userId;
	private String domain;
	private String password;
	private String login;

	public String getRefreshToken() {
		return refreshToken;
	}

	public StringFieldsBuilder setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public StringFieldsBuilder setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getToken() {
		return token;
	}

	public StringFieldsBuilder setToken(String token) {
		this.token = token;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public StringFieldsBuilder setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getDomain() {
		return domain;
	}

	public StringFieldsBuilder setDomain(String domain) {
		this.domain = domain;
		return this;
	}

	public String getLogin() {
		return login;
	}

	public StringFieldsBuilder setLogin(String login) {
		this.login = login;
		return this;
	}

}
