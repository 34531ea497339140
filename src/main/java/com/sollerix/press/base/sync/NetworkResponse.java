/*
 * Carries one request's outcome: performRequest fills body on a 200 (the text or "OK"), or on a
 * 304 sets notModified and leaves body null.
 */
package com.sollerix.press.base.sync;

public class NetworkResponse {

	final NetworkRequest requester;
	private String body;
	private boolean notModified;
	
	public NetworkResponse(NetworkRequest requester) {
		this(requester, null);
	}
	
	public NetworkResponse(NetworkRequest requester, String body) {
		this.requester = requester;
		this.body = body;
		notModified = false;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setNotModified(boolean notModified) {
		this.notModified = notModified;
	}
	
}
