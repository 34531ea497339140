package com.sollerix.press.base.auth;

/**
 * Plain username and password pair. Both are null until they are set.
 */
public class Credentials {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
