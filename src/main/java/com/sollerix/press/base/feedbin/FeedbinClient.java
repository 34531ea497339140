/*
 * Sends authenticated HTTPS requests to the Feedbin API under BASE_URL and wraps the results in
 * ApiResponse. Fetch methods go through performRequest, and mark methods through applyFeedMarks
 * and sendWithRetry; both end in executeRequest, which checks connectivity, adds Basic auth and
 * optional conditional-cache headers, sends any JSON body and maps the status code to a result or
 * an exception. The since value set by setSince is only sent by the paged entry requests, so it
 * must be set before fetchUnreadEntriesPage or fetchReadEntriesPage is called.
 */
package com.sollerix.press.base.feedbin;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.FeedAction;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.exceptions.NetworkException;
import com.sollerix.press.base.sync.HttpMethod;
import com.sollerix.press.base.sync.HttpUtils;
import com.sollerix.press.base.sync.MarkListener;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbinClient {
	private Context context;
	private String since;
	/**
	 * Number of entry ids per slice when FeedbinSyncTask pages through an id list; no request in
	 * this class sends it.
	 */
	public static int PAGE_SIZE = 50;
	/**
	 * The API root can be replaced through the press.feedbin.url system property, read once when
	 * the class loads; endpoint paths are appended directly, so the value needs a trailing slash.
	 */
	private static final String BASE_URL = System.getProperty("press.feedbin.url", "https://api.feedbin.me/v2/");
	
	public FeedbinClient(Context context) {
		this.context = context;
	}
	
	public FeedbinClient(Context context, Long since) {
		this.context = context;
		setSince(since);
	}
	
	/**
	 * The formatted value must be at least two characters long, or substring(0, len-2) throws; the
	 * stored result ends in 000Z and is two characters longer than the formatted one.
	 */
	public void setSince(Long since) {
		this.since = AppUtils.formatDateForQueryParam(since);
		int len = this.since.length();
		this.since = this.since.substring(0, len-2) + "000Z";
	}
	
	/**
	 * Conditional GET: when an ETag or Last-Modified was stored for this URL, a 304 reply yields
	 * notModified with empty content instead of a body.
	 */
	public ApiResponse fetchSubscriptions() throws LoggedException, FeedException, NetworkException {
		URL url = HttpUtils.toUrl(BASE_URL + "subscriptions.json");
		return this.performRequest(url, HttpMethod.GET, true, false, true, null);
	}
	
	public ApiResponse fetchTaggings() throws LoggedException, FeedException, NetworkException {
		URL url = HttpUtils.toUrl(BASE_URL + "taggings.json");
		return this.performRequest(url, HttpMethod.GET, true, false, true, null);
	}
	
	public ApiResponse fetchUnreadEntries(boolean cache) throws LoggedException, FeedException, NetworkException {
		URL url = HttpUtils.toUrl(BASE_URL + "unread_entries.json");
		// The caller decides whether cache headers are sent and stored for this request.
		return this.performRequest(url, HttpMethod.GET, true, false, cache, null);
	}
	
	/**
	 * Never conditional, so the full body is returned each time.
	 */
	public ApiResponse fetchStarredEntries() throws LoggedException, FeedException, NetworkException {
		URL url = HttpUtils.toUrl(BASE_URL + "starred_entries.json");
		return this.performRequest(url, HttpMethod.GET, true, false, false, null);
	}
	
	public ApiResponse fetchUnreadEntriesPage(Integer page) throws LoggedException, FeedException, NetworkException {
		return requestEntriesPage(false, page);
	}
	
	public ApiResponse fetchReadEntriesPage(Integer page) throws LoggedException, FeedException, NetworkException {
		return requestEntriesPage(true, page);
	}
	
	/**
	 * Builds a query such as since=...&page=3&read=false for unread pages; read pages leave out
	 * the read filter. Paging is on, so nextPage comes from the Links header. A null page throws
	 * NullPointerException.
	 */
	private ApiResponse requestEntriesPage(boolean read, Integer page) throws LoggedException, FeedException, NetworkException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("since", this.since));
		params.add(new BasicNameValuePair("page", page.toString()));
		if (!read) {
			params.add(new BasicNameValuePair("read", "false"));
		}
		URL url = HttpUtils.toUrl(BASE_URL + "entries.json" + HttpUtils.buildQuery(params, false));
		return this.performRequest(url, HttpMethod.GET, true, true, false, null);
	}
	
	/**
	 * The list elements must be Strings, or toArray into String[] fails with ArrayStoreException.
	 * Unlike the paged requests, this one sends and stores conditional cache headers.
	 */
	public ApiResponse fetchEntriesByIds(List entryIds, Integer page) throws LoggedException, FeedException, NetworkException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String[] entryIdsArray = (String[])entryIds.toArray(new String[]{});
		String idsString = AppUtils.joinWithCommas(entryIdsArray);
		params.add(new BasicNameValuePair("ids", idsString));
		params.add(new BasicNameValuePair("page", page.toString()));
		URL url = HttpUtils.toUrl(BASE_URL + "entries.json" + HttpUtils.buildQuery(params, false));
		return this.performRequest(url, HttpMethod.GET, true, true, true, null);
	}
	
	public void markFeedRead(MarkListener markListener, String entryId, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMark(markListener, entryId, since, AppConstants.READ, null);
	}
	
	public void markFeedUnread(MarkListener markListener, String entryId, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMark(markListener, entryId, since, AppConstants.UNREAD, null);
	}
	
	public void markFeedStarred(MarkListener markListener, String entryId, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMark(markListener, entryId, since, null, AppConstants.STARRED);
	}
	
	public void markFeedUnstarred(MarkListener markListener, String entryId, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMark(markListener, entryId, since, null, AppConstants.UNSTARRED);
	}
	
	/**
	 * Wraps one id in an array so single and batch marks share one path; with a single id the
	 * listener gets a single-entry FeedAction.
	 */
	private void applyFeedMark(MarkListener markListener, String entryId, Long since, Integer read, Integer star) throws LoggedException, FeedException, NetworkException {
		applyFeedMarks(markListener, new String[] { entryId }, since, read, star);
	}
	
	public void markFeedsUnread(MarkListener markListener, String[] entryIds, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMarks(markListener, entryIds, since, AppConstants.UNREAD, null);
	}
	
	public void markFeedsRead(MarkListener markListener, String[] entryIds, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMarks(markListener, entryIds, since, AppConstants.READ, null);
	}
	
	public void markFeedsUnstarred(MarkListener markListener, String[] entryIds, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMarks(markListener, entryIds, since, null, AppConstants.UNSTARRED);
	}
	
	public void markFeedsStarred(MarkListener markListener, String[] entryIds, Long since) throws LoggedException, FeedException, NetworkException {
		applyFeedMarks(markListener, entryIds, since, null, AppConstants.STARRED);
	}
	
	/**
	 * Returns without a request or listener call when there are no ids or no network. read takes
	 * precedence over star: READ posts to unread_entries/delete.json, UNREAD to
	 * unread_entries.json, and only with read null does star choose starred_entries.json or
	 * starred_entries/delete.json.
	 */
	public void applyFeedMarks(MarkListener markListener, String[] entryIds, Long since, Integer read, Integer star) throws LoggedException, FeedException, NetworkException {
		if (entryIds.length == 0 || !AppUtils.isNetworkConnected(this.context)) {
			return;
		}
		
		String action = "unread_entries/";
		if (AppConstants.READ.equals(read)) {
			action = "unread_entries/delete.json";
		}
		else if (AppConstants.UNREAD.equals(read)) {
			action = "unread_entries.json";
		}
		else if (AppConstants.STARRED.equals(star)) {
			action = "starred_entries.json";
		}
		else if (AppConstants.UNSTARRED.equals(star)) {
			action = "starred_entries/delete.json";
		}
		
		URL url = HttpUtils.toUrl(BASE_URL + action);

		JSONObject payload = this.buildMarkPayload(entryIds, read, star);
		sendWithRetry(url, HttpMethod.POST, false, false, false, payload);
		
		// Reached only when the POST did not throw. For example, one id with STARRED gives
		// MARK_FEED_STARRED and two ids give MARK_FEEDS_STARRED; anything not matching the first
		// three cases gets an unstarred action.
		boolean multiple = (entryIds.length > 1);
		FeedAction feedAction;
		if (AppConstants.READ.equals(read)) {
			feedAction = (multiple) ? FeedAction.MARK_FEEDS_READ : FeedAction.MARK_FEED_READ;
		}
		else if (AppConstants.UNREAD.equals(read)) {
			feedAction = (multiple) ? FeedAction.MARK_FEEDS_UNREAD : FeedAction.MARK_FEED_UNREAD;
		}
		else if (AppConstants.STARRED.equals(star)) {
			feedAction = (multiple) ? FeedAction.MARK_FEEDS_STARRED : FeedAction.MARK_FEED_STARRED;
		}
		else {
			feedAction = (multiple) ? FeedAction.MARK_FEEDS_UNSTARRED: FeedAction.MARK_FEED_UNSTARRED;
		}
		markListener.markRequested(entryIds, feedAction);
	}
	
	/**
	 * Ids are parsed as longs, so a non-numeric id throws NumberFormatException before any request
	 * is made. For ids 12 and 34 with read set, the body is {"unread_entries":[12,34]}; a star
	 * mark uses the starred_entries key, and with both null the object stays empty.
	 */
	private JSONObject buildMarkPayload(String[] entryIds, Integer read, Integer star) {
		JSONArray feedArray = new JSONArray();
		for (String entryId : entryIds) {
			feedArray.put(Long.parseLong(entryId));
		}
		JSONObject payload = new JSONObject();
		try {
			if (read != null) {
				payload.put("unread_entries", feedArray);
			}
			else if (star != null) {
				payload.put("starred_entries", feedArray);
			}
			
		}
		catch (JSONException e) {}
		return payload;
	}
	
	/**
	 * No retry here: a SocketException becomes a retryable NetworkException with status 0.
	 */
	private ApiResponse performRequest(URL url, HttpMethod method, boolean response, boolean page, boolean cache, JSONObject payload) throws LoggedException, FeedException, NetworkException {
		try {
			return executeRequest(url, method, response, page, cache, payload);
		} 
		catch (SocketException e) {
			throw new NetworkException(AppUtils.getStackTrace(e), url, payload, 0, true);
		}
	}
	
	/**
	 * On a SocketException it waits one second and sends once more through performRequest, so a
	 * second socket failure surfaces as NetworkException; an interrupted sleep only shortens the
	 * wait. Any response is discarded.
	 */
	private void sendWithRetry(URL url, HttpMethod method, boolean response, boolean page, boolean cache, JSONObject payload) throws LoggedException, FeedException, NetworkException {
		try {
			executeRequest(url, method, response, page, cache, payload);
		} 
		catch (SocketException e) {
			try {
				Thread.sleep(1000L);
			} 
			catch (InterruptedException innerEx) {}
			performRequest(url, method, response, page, cache, payload);
		}
	}
	
	/**
	 * Each exit path closes the input stream and disconnects before it returns or throws.
	 */
	private ApiResponse executeRequest(URL url, HttpMethod method, boolean returnResponse, boolean getPages, boolean useCache, JSONObject payload) throws LoggedException, FeedException, NetworkException, SocketException {		
		BufferedInputStream in = null;
		HttpsURLConnection connection = null;
		int responseCode = 0;
		
		if (!AppUtils.isNetworkConnected(context)) {
			throw new FeedException("No Connected Network", ErrorReason.NO_CONNECTION);
		}
	
		ApiResponse apiResponse = new ApiResponse();
		StringBuilder responseStr = new StringBuilder();
		try {
			// get credentials
			String loginId = AppUtils.getLoginId(this.context);
			String auth = AppUtils.getPassword(this.context);
			
			connection = (HttpsURLConnection)url.openConnection();
			String btAuth = loginId + ":" + auth;
			// NO_WRAP keeps line breaks out of the Base64 text, which would otherwise break the
			// header value.
			String encoded = Base64.encodeToString(btAuth.getBytes(), Base64.NO_WRAP);
			connection.setRequestProperty("Authorization", "Basic " + encoded);
			
			// Conditional headers go out only when an earlier 200 for this URL stored them through
			// storeCacheHeaders.
			if (useCache) {
				Map<String, String> cacheInfo = HttpUtils.loadCacheHeaders(this.context, url);
				if (!cacheInfo.isEmpty()) {
					connection.setRequestProperty("If-None-Match", cacheInfo.get("ETAG"));
			        connection.setRequestProperty("If-Modified-Since", cacheInfo.get("LAST-MODIFIED"));
				}
			}
			
			switch (method) {
				case DELETE:
					connection.setRequestMethod("DELETE");
					connection.setDoInput(true);
					connection.setDoOutput(false);
					break;
				case POST:
					// The body has to be written before the input stream is opened below, since
					// opening it sends the request and fixes its content.
					connection.setDoOutput(true);
					if (payload != null) {
						connection.setRequestProperty("Content-Type", "application/json");
						DataOutputStream oStream = new DataOutputStream(connection.getOutputStream()); 
						oStream.writeBytes(payload.toString()); 
						oStream.flush();
						oStream.close();
					}
					break;
				case GET:
					connection.setDoOutput(false);
					break;
			}
			
			// getInputStream throws IOException for error statuses, so the error stream is taken
			// instead and can still be closed on every path.
			try {
				in = new BufferedInputStream(connection.getInputStream());
			}
			catch (IOException e) {
				in = new BufferedInputStream(connection.getErrorStream());
			}
			
			try {
				responseCode = connection.getResponseCode();		
			}
			catch (IOException e) {
				if (in != null) {
		    		try {
	    				in.close();
	    			} 
	    			catch (IOException ex) {
	    				Logger.logException(ex);
	    			}
				}
				connection.disconnect();
				// a socket error goes to sendWithRetry, which tries once more
				if (e instanceof SocketException) throw (SocketException) e;
				throw new NetworkException(AppUtils.getStackTrace(e), url, 0, false);
			}
			
			// When the final URL's host differs from the requested one, the request was redirected
			// elsewhere, and that is reported as REQUIRES_LOGIN instead of being read as API data.
			boolean isRedirect = !url.getHost().equals(connection.getURL().getHost());
			if (isRedirect) {
				try { in.close(); } catch (IOException ex) { Logger.logException(ex); }
				connection.disconnect();
				throw new FeedException("Network requires login.", ErrorReason.REQUIRES_LOGIN);
			}
			
			// For a 304 nothing is read, so content ends up as an empty string.
			if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				apiResponse.setNotModified(true);
			}
			else if (responseCode == HttpURLConnection.HTTP_OK) {
				if (useCache) {
					HttpUtils.storeCacheHeaders(this.context, connection, url);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line = new String();
				// Mark requests pass false, and then only the first line is read.
				if (returnResponse) {
					while ((line = reader.readLine()) != null) {
						responseStr.append(line);    
				    }
				}
				else {
					line = reader.readLine();
					responseStr.append(line);
				}
				
				reader.close();
				
				if (getPages) {
					// the next page number comes from the Links header, null when there is none
					Map<String, List<String>> headerMap = connection.getHeaderFields();
					List<String> linkList = headerMap.get("Links");
					if (linkList != null && linkList.size() > 0) {
						String nextLink = linkList.get(0);
						nextLink = nextLink.substring( nextLink.lastIndexOf("<") + 1, nextLink.lastIndexOf(">"));
						Uri nextPageUri = Uri.parse(nextLink);
				        Integer nextPage = Integer.parseInt(nextPageUri.getQueryParameter("page"));
						apiResponse.setNextPage(nextPage);
					}
					else {
						apiResponse.setNextPage(null);
					}
				}
			}
			else {
				// 401 and 403 become a LoggedException carrying the status code and URL.
				if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
					if (in != null) {
			    		try {
		    				in.close();
		    			} 
		    			catch (IOException ex) {
		    				Logger.logException(ex);
		    			}
					}
					connection.disconnect();
					throw new LoggedException("AuthException - unauthorized or forbidden : " + responseCode + " " + url.toString());
				}
				else {
					// Any other status, including 2xx codes other than 200, becomes a retryable
					// NetworkException whose message is the dumped response headers.
					StringBuilder errorStr = HttpUtils.dumpHeaders(connection);
					if (in != null) {
			    		try {
		    				in.close();
		    			} 
		    			catch (IOException ex) {
		    				Logger.logException(ex);
		    			}
					}
					connection.disconnect();
					throw new NetworkException(errorStr.toString(), url, payload, responseCode, true);
				}
			}
			
			if (in != null) {
	    		try {
	    			in.close();
	    		} 
	    		catch (IOException ex) {
	    			Logger.logException(ex);
	    		}
			}
			connection.disconnect();
		} 
		catch (LoggedException e) {
			throw e;
		}
		catch (FeedException e) {
			throw e;
		}
		catch (NetworkException e) {
			throw e;
		}
		catch (SocketException e) {
			// Rethrown unchanged so sendWithRetry can retry it; this catch must come before
			// IOException, its superclass, or the code would not compile.
			throw e;
		}
		catch (IOException e) {
			// Any other I/O failure becomes a retryable NetworkException with status 0.
			throw new NetworkException(AppUtils.getStackTrace(e), url, payload, 0, true);
		}
		
		apiResponse.setContent(responseStr.toString());
		
		return apiResponse;
	}
}
