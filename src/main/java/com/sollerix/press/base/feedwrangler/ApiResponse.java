/*
 * Holds one API reply: its text and a flag marking a 304 Not Modified answer to a cached request,
 * false until set.
 */
package com.sollerix.press.base.feedwrangler;

class ApiResponse {
	
	private String body;
	private boolean notModified;
	
	public ApiResponse() {
		this(null);
	}
	
	public ApiResponse(String body) {
		this.body = body;
		this.notModified = false;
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
	
	public boolean isNotModified() {
		return notModified;
	}

}
