/*
 * Runs one HTTP exchange for subclasses, which choose HTTP or HTTPS and add their own connection
 * settings. request and requestWithRetry both go through performRequest, which checks
 * connectivity, opens the connection, adds conditional-cache headers, writes any body and turns
 * the status into a NetworkResponse or an exception. SocketException is kept apart from other IO
 * errors so that sendRequest can wrap it and sendWithRetry can retry once. Both protected entry
 * points pass a null JSON body, so only form bodies are sent through them.
 */
package com.sollerix.press.base.sync;

import android.content.Context;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Generic utility for managing HTTP requests.  Buildup of post params is left to the subclass.
 */
public abstract class NetworkRequest {

	/**
	 * Returns the response; a SocketException comes back as a NetworkException with code 0.
	 */
	protected NetworkResponse request(Context context, URL url, HttpMethod method, boolean useCache, List postdata, boolean storeBody) throws LoggedException, FeedException, NetworkException {
		return sendRequest(context, url, method, useCache, postdata, null, storeBody);
	}
	
	/**
	 * The response is discarded. A first SocketException triggers one retry after one second, and
	 * a second one surfaces as a NetworkException.
	 */
	protected void requestWithRetry(Context context, URL url, HttpMethod method, boolean useCache, List postdata, boolean storeBody) throws LoggedException, FeedException, NetworkException {
		sendWithRetry(context, url, method, useCache, postdata, null, storeBody);
	}
	
	private NetworkResponse sendRequest(Context context, URL url, HttpMethod method, boolean useCache, List postdata, JSONObject jsonPostdata, boolean storeBody) throws LoggedException, FeedException, NetworkException {
		try {
			return performRequest(context, url, method, useCache, postdata, jsonPostdata, storeBody);
		} catch (SocketException e) {
			throw new NetworkException(AppUtils.getStackTrace(e), url, jsonPostdata, 0, true);
		}
	}
	
	private void sendWithRetry(Context context, URL url, HttpMethod method, boolean useCache, List postdata, JSONObject jsonPostdata, boolean storeBody) throws LoggedException, FeedException, NetworkException {
		try {
			performRequest(context, url, method, useCache, postdata, jsonPostdata, storeBody);
		} catch (SocketException e) {
			// retry once after a short pause
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) { }
			sendRequest(context, url, method, useCache, postdata, jsonPostdata, storeBody);
		}
	}
	
	private NetworkResponse performRequest(Context context, URL url, HttpMethod method,
			boolean useCache, List postdata, JSONObject jsonPostdata, boolean storeBody) throws SocketException, LoggedException, FeedException, NetworkException {
		
		// When offline, the call fails fast with NO_CONNECTION before any connection is opened.
		if (!AppUtils.isNetworkConnected(context)) {
			throw new FeedException("No Connected Network", ErrorReason.NO_CONNECTION);
		}
		
		NetworkResponse response = new NetworkResponse(this);
		HttpURLConnection connection = null;
		BufferedInputStream in = null;
		
		try {
			// When useHttps returns true the URL must be https, or the cast throws
			// ClassCastException.
			if (useHttps()) {
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestProperty("Connection", "close");
			// The hook runs before the cache and method setup, so later setRequestProperty calls
			// replace any same-named property it sets.
			configureConnection(connection);
			
			if (useCache) {
				Map cacheHeaders = HttpUtils.loadCacheHeaders(context, url);
				// The headers are added only when a stored row exists; either value may be null.
				if (!cacheHeaders.isEmpty()) {
					connection.setRequestProperty("If-None-Match", (String) cacheHeaders.get("ETAG"));
					connection.setRequestProperty("If-Modified-Since", (String) cacheHeaders.get("LAST-MODIFIED"));
				}
			}
			
			switch(method) {
				// PUT falls through to POST for its body. POST itself relies on HttpURLConnection
				// switching the default GET to POST once the output stream is used.
				case PUT:
					connection.setRequestMethod("PUT");
					// PUT sends its body the same way as POST
				case POST:
					connection.setDoOutput(true);
					if (postdata != null) {
						// The body starts with '&', e.g. "&a=1&b=2". Its length is counted in
						// UTF-8 bytes so that the fixed-length mode matches what the writer sends.
						String actionData = HttpUtils.buildQuery(postdata, true);
						connection.setFixedLengthStreamingMode(actionData.getBytes("UTF-8").length);
						BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
						BufferedWriter body = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
						body.write(actionData);
						body.close();
						out.close();
					} else if (jsonPostdata != null) {
						connection.setRequestProperty("Content-Type", "text/json");
						DataOutputStream out = new DataOutputStream(connection.getOutputStream());
						out.writeBytes(jsonPostdata.toString());
						out.flush();
						out.close();
					}
					break;
				case GET:
					connection.setDoOutput(false);
					break;
				case DELETE:
					connection.setRequestMethod("DELETE");
					connection.setDoInput(true);
					connection.setDoOutput(false);
					break;
			}
			
			// getInputStream throws for error statuses, so the error stream is read instead to
			// keep a body for logging.
			try {
				in = new BufferedInputStream(connection.getInputStream());
			} catch (IOException e) {
				in = new BufferedInputStream(connection.getErrorStream());
			}
			
			int responseCode = connection.getResponseCode();
	        
	        // A redirect to a different host is reported as REQUIRES_LOGIN. This check comes
	        // before the status checks, so even a 200 from another host fails.
	        if (!url.getHost().equals(connection.getURL().getHost())) {
	        	closeConnection(in, connection);
	        	throw new FeedException("Network requires login.", ErrorReason.REQUIRES_LOGIN);
	        } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				response.setNotModified(true);
			} else if (responseCode != HttpURLConnection.HTTP_OK) {
				if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
					closeConnection(in, connection);
					throw new LoggedException("AuthException - unauthorized or forbidden : " + responseCode + " " + url.toString());
				} else {
					StringBuilder headers = HttpUtils.dumpHeaders(connection);
					
					// The error body is logged only when AppConstants.defaultEnabled is false.
					if (!AppConstants.defaultEnabled) {
						Logger.logDebug(ServiceNames.syncServiceName, readResponse(in));
					}
					closeConnection(in, connection);
					
					throw new NetworkException(headers.toString() + " - " + (jsonPostdata != null ? jsonPostdata.toString() : ""), url, responseCode, true);
				}
			} else {
				// Validators are stored only after a 200, never from a 304 or an error.
				if (useCache) {
					HttpUtils.storeCacheHeaders(context, connection, url);
				}
				// With storeBody false, the body is the literal "OK" and the stream is not read.
				response.setBody(storeBody ? readResponse(in) : "OK");
			}
			
			closeConnection(in, connection);
		} catch (LoggedException e) {
			throw e;
		} catch (FeedException e) {
			throw e;
		} catch (NetworkException e) {
			throw e;
		} catch (SocketException e) {
			closeConnection(in, connection);
			throw e;
		} catch (IOException e) {
			closeConnection(in, connection);
			throw new NetworkException(AppUtils.getStackTrace(e), url, 0, true);
		}
		return response;
	}
	
	/**
	 * Lines are joined without separators, e.g. "a\nb" reads as "ab". The default charset decodes
	 * the bytes, and an IOException returns null.
	 */
	private String readResponse(BufferedInputStream in) {
		StringBuilder response = new StringBuilder();
		String line = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while ((line = br.readLine()) != null) {
				response.append(line);
			}
			br.close();
		} catch (IOException e) {
			return null;
		}
		return response.toString();
	}
	
	/**
	 * Either argument may be null; a failing close is logged and the disconnect still runs.
	 */
	private void closeConnection(BufferedInputStream in, HttpURLConnection connection) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger.logException(e);
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}
	
	protected abstract boolean useHttps();
	
	protected abstract void configureConnection(URLConnection connection);
	
}
