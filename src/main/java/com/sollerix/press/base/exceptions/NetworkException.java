/*
 * Checked exception for failed network requests. It carries the request URL, an optional JSON
 * body, the status code and whether the call may be retried. The message and the error log entry
 * are both built in the constructor. The no-argument constructor sets none of these and logs
 * nothing.
 */
package com.sollerix.press.base.exceptions;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.net.URL;

import org.json.JSONObject;

public class NetworkException extends Exception {
	private URL url;
	private JSONObject json;
	private int statusCode;
	private boolean retryable;
	
	public NetworkException() {}
	
	public NetworkException(String message, URL url, int code,
			boolean retryable) {
		this(message, url, null, code, retryable);
	}
	
	public NetworkException(String message, URL url, JSONObject json,
			int code, boolean retryable) {
		// The URL is folded into the message. With a null url the message reads, for example,
		// "Status code: 500 Url: -- ** timeout".
		super("Status code: " + code 
				+ " Url: " 
				+ (url==null ? "--" : url.toString())
				+ " ** " + message);
		this.url = url;
		this.json = json;
		this.statusCode = code;
		this.retryable = retryable;
		Logger.logError(NetworkException.class, ServiceNames.syncServiceName, 
				"NetworkException: " + statusCode + " - " 
				+ message + " : " + AppUtils.getStackTrace(this));
	}
	
	public URL getUrl() {
		return url;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	public boolean isRetryable() {
		return retryable;
	}
}
