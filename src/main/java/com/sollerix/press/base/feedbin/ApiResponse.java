/*
 * Holds one result from FeedbinClient: the body text, the next page number read from the Links
 * header (null when absent or not requested), and whether the server answered 304 Not Modified.
 */
package com.sollerix.press.base.feedbin;

class ApiResponse {
	private String content;
	private Integer nextPage;
	private boolean notModified;
	
	public ApiResponse() {
		this(null, null);
	}
	
	public ApiResponse(String content, Integer nextPage) {
		this.content = content;
		this.nextPage = nextPage;
		this.notModified = false;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public Integer getNextPage() {
		return this.nextPage;
	}
	
	public void setNextPage(Integer nextPage) {
		this.nextPage = nextPage;
	}
	
	public void setNotModified(boolean notModified) {
		this.notModified = notModified;
	}
	
	public boolean isNotModified() {
		return this.notModified;
	}
}
