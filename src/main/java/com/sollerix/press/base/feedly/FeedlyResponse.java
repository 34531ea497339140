/*
 * Result of one Feedly HTTP call: the body text and whether the server answered 304 Not Modified.
 * FeedlyApi fills both after the request, and the body stays null until it is set.
 */
package com.sollerix.press.base.feedly;

public class FeedlyResponse {
	
	private String responseBody;
	private boolean notModified;
	final FeedlyApi api;
	
	public FeedlyResponse(FeedlyApi api) {
		this(api, null);
	}
	
	public FeedlyResponse(FeedlyApi api, String body) {
		this.api = api;
		this.responseBody = body;
		this.notModified = false;
	}
	public String getResponseBody() {
		return responseBody;
	}
	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
	public void setNotModified(boolean bool) {
		this.notModified = bool;
	}
	public boolean isNotModified() {
		return this.notModified;
	}

}
